// Stand-in for session.LocalProxy, a library internal that the code names: plain, the members its callers use, no behaviour.
package session;

public class LocalProxy {
}
