// Stand-in for app.errors.ValidationException, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.errors;

public class ValidationException extends java.lang.RuntimeException {
    public ValidationException(java.lang.String a0) { }
    public ValidationException() { }
}
