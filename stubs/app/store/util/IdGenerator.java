// Stand-in for app.store.util.IdGenerator, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.util;

public class IdGenerator {
    public int nextId;
}
