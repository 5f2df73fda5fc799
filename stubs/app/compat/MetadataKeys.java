// Stand-in for app.compat.MetadataKeys, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.compat;

public class MetadataKeys {
    public static java.lang.String[] descriptionKeys;
}
