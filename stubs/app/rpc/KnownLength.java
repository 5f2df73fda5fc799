// Stand-in for app.rpc.KnownLength, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.rpc;

public interface KnownLength {
}
