// Stand-in for app.storage.core.ChangeType, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.storage.core;

public class ChangeType {
    public static Object ADDED;
    public static Object METADATA;
    public <T> T ordinal() { return null; }
}
