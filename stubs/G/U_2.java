// Stand-in for media3 (not served): PlaybackException: the error code (a: 2001 connection failed, 2002 timed out, 2004 bad HTTP status) and its cause.
package G;

public class U_2 extends Exception {
    public final int a;

    public U_2(String message, Throwable cause, int code) {
        super(message, cause);
        this.a = code;
    }
}
