// Stand-in for app.store.core.QueryTarget, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.store.core;

public class QueryTarget {
}
