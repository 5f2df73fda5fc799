// Stand-in for app.proxy.CallMethod, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.proxy;

public class CallMethod {
}
