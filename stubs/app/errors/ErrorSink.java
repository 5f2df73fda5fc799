// Stand-in for app.errors.ErrorSink, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.errors;

public class ErrorSink {
}
