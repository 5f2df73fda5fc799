// Stand-in for app.collect.ArrayBackedList, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.collect;

public class ArrayBackedList {
    public <T> T get(int a0) { return null; }
    public boolean isEmpty() { return false; }
}
