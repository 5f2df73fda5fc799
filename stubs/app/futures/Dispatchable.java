// Stand-in for app.futures.Dispatchable, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.futures;

public interface Dispatchable {
}
