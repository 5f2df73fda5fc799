// Stand-in for app.compat.CompatSessionImpl, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.compat;

public class CompatSessionImpl {
    public app.compat.CompatToken token;
}
