// Stand-in for app.store.model.Mutation, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.model;

public class Mutation {
    public static Object key;
}
