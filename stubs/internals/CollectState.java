// Stand-in for internals.CollectState, a library internal that the code names: plain, the members its callers use, no behaviour.
package internals;

public class CollectState {
}
