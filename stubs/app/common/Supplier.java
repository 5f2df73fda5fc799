// Stand-in for app.common.Supplier, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.common;

public interface Supplier {
}
