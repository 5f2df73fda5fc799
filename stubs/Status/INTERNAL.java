// Stand-in for Status.INTERNAL, a library internal that the code names: plain, the members its callers use, no behaviour.
package Status;

public class INTERNAL {
}
