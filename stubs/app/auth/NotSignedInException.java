// Stand-in for app.auth.NotSignedInException, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.auth;

public class NotSignedInException extends Exception {
}
