// Stand-in for V0.x, a library internal that the code names: plain, the members its callers use, no behaviour.
package V0;

public class x {
}
