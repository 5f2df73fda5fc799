// Stand-in for f3.WrappedFailure, a library internal that the code names: plain, the members its callers use, no behaviour.
package f3;

public class WrappedFailure {
    public java.lang.Throwable cause;
    public WrappedFailure(java.lang.Throwable a0, boolean a1) { }
    public WrappedFailure() { }
}
