// Stand-in for app.player.core.ReuseEvaluation, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.player.core;

public class ReuseEvaluation extends app.player.core.DispatchOptions {
}
