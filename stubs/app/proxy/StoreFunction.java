// Stand-in for app.proxy.StoreFunction, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.proxy;

public class StoreFunction {
    public StoreFunction(int a0) { }
    public StoreFunction() { }
}
