// Stand-in for app.flags.DefaultsHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.flags;

public class DefaultsHolder {
    public static Object defaults;
}
