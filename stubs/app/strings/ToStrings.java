// Stand-in for app.strings.ToStrings, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.strings;

public class ToStrings {
    public static <T> T helper(app.proxy.DataStore a0) { return null; }
}
