// Stand-in for app.common.ToStringHelper, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.common;

public class ToStringHelper {
    public boolean omitNullValues;
    public <T> T add(Object a0, java.lang.String a1) { return null; }
    public <T> T addFlag(java.lang.String a0, boolean a1) { return null; }
}
