// Stand-in for flow.MatchResultTask, a library internal that the code names: plain, the members its callers use, no behaviour.
package flow;

public class MatchResultTask {
    public <T> T collect(Object a0, flow.ReceiveContinuation a1) { return null; }
}
