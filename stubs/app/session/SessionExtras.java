// Stand-in for app.session.SessionExtras, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class SessionExtras {
    public android.os.Bundle extras;
}
