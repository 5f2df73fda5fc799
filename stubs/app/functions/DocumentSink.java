// Stand-in for app.functions.DocumentSink, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.functions;

public interface DocumentSink {
}
