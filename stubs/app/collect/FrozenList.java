// Stand-in for app.collect.FrozenList, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.collect;

public class FrozenList {
    public static <T> T copyOf(app.collect.ArrayBackedList a0) { return null; }
}
