// Stand-in for app.ui.IndexList, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.ui;

public class IndexList {
    public static <T> T of(int a0) { return null; }
}
