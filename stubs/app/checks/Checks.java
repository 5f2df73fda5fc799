// Stand-in for app.checks.Checks, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.checks;

public class Checks {
    public static <T> T checkNotNullWithMessage(app.protolite.ProtoMarshaller a0, java.lang.String a1) { return null; }
    public static <T> T checkNotNullWithMessage(app.rpc.MethodType a0, java.lang.String a1) { return null; }
    public static <T> T checkNotNullWithMessage(java.lang.String a0, java.lang.String a1) { return null; }
    public static void checkState(boolean a0) { return; }
}
