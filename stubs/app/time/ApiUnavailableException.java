// Stand-in for app.time.ApiUnavailableException, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.time;

public class ApiUnavailableException extends Exception {
}
