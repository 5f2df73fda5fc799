// Stand-in for app.compat.CompatToken, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.compat;

public class CompatToken {
    public Object inner;
}
