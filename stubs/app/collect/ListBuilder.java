// Stand-in for app.collect.ListBuilder, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.collect;

public class ListBuilder {
    public <T> T build() { return null; }
}
