// Stand-in for b2.PathKey, a library internal that the code names: plain, the members its callers use, no behaviour.
package b2;

public class PathKey {
}
