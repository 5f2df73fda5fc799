// Stand-in for flow.FlowStep, a library internal that the code names: plain, the members its callers use, no behaviour.
package flow;

public class FlowStep {
    public <T> T invoke(Object a0, flow.ChainContinuation a1) { return null; }
}
