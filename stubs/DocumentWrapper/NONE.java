// Stand-in for DocumentWrapper.NONE, a library internal that the code names: plain, the members its callers use, no behaviour.
package DocumentWrapper;

public class NONE {
}
