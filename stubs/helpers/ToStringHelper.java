// Stand-in for helpers.ToStringHelper, a library internal that the code names: plain, the members its callers use, no behaviour.
package helpers;

public class ToStringHelper {
    public ToStringHelper(auth.AuthToken a0) { }
    public ToStringHelper() { }
    public <T> T add(java.lang.String a0, java.lang.String a1) { return null; }
    public <T> T invoke(Object a0, flow.ScopeContinuation a1) { return null; }
    public <T> T invoke(Object a0, flow.ScopeRunContinuation a1) { return null; }
}
