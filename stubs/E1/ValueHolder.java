// Stand-in for E1.ValueHolder, a library internal that the code names: plain, the members its callers use, no behaviour.
package E1;

public class ValueHolder {
}
