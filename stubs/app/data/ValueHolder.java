// Stand-in for app.data.ValueHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.data;

public class ValueHolder {
    public static Object value;
}
