// Stand-in for flow.MatchResultTask, a library internal that the code names: plain, the members its callers use, no behaviour.
package flow;

public class MatchResultTask {
}
