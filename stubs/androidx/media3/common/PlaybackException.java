// Stand-in for media3 (not served): PlaybackException: the error code (2001 connection failed, 2002 timed out, 2004 bad HTTP status) and its cause.
package androidx.media3.common;

public class PlaybackException extends Exception {
    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int code) {
        super(message, cause);
        this.errorCode = code;
    }
}
