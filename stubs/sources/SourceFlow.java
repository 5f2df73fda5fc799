// Stand-in for sources.SourceFlow, a library internal that the code names: plain, the members its callers use, no behaviour.
package sources;

public class SourceFlow {
    public <T> T invoke(Object a0, flow.CollectContinuation a1) { return null; }
}
