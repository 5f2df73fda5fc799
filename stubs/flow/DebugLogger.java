// Stand-in for flow.DebugLogger, a library internal that the code names: plain, the members its callers use, no behaviour.
package flow;

public class DebugLogger {
    public <T> T collect(Object a0, flow.RetryContinuation a1) { return null; }
}
