// Stand-in for app.session.ExtrasKeys, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.session;

public class ExtrasKeys {
    public static <T> T btFolderType(java.lang.Integer a0) { return null; }
}
