// Stand-in for app.functions.DocumentFilter, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.functions;

public interface DocumentFilter {
}
