// Stand-in for flow.ResumeOwner, a library internal that the code names: plain, the members its callers use, no behaviour.
package flow;

public class ResumeOwner {
    public <T> T invoke(Object a0, flow.ResumeContinuation a1) { return null; }
}
