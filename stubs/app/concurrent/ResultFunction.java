// Stand-in for app.concurrent.ResultFunction, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.concurrent;

public class ResultFunction {
    public <T> T apply(java.lang.Object a0) { return null; }
}
