// Stand-in for b2.EncodedPathList, a library internal that the code names: plain, the members its callers use, no behaviour.
package b2;

public class EncodedPathList {
}
