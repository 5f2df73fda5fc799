// Stand-in for app.store.local.TargetPurpose, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.local;

public class TargetPurpose {
    public static Object LISTEN;
}
