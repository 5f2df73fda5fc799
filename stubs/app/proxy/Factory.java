// Stand-in for app.proxy.Factory, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.proxy;

public class Factory {
}
