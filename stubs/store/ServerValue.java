// Stand-in for store.ServerValue, a library internal that the code names: plain, the members its callers use, no behaviour.
package store;

public class ServerValue {
    public static Object TIMESTAMP;
}
