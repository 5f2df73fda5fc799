// Stand-in for app.remote.HeaderKeys, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.remote;

public class HeaderKeys {
    public static Object APP_CHECK_TOKEN;
    public static Object AUTHORIZATION;
}
