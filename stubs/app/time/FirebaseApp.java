// Stand-in for app.time.FirebaseApp, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.time;

public class FirebaseApp {
}
