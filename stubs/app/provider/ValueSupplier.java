// Stand-in for app.provider.ValueSupplier, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.provider;

public interface ValueSupplier {
}
