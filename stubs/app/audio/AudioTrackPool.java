// Stand-in for app.audio.AudioTrackPool, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.audio;

public class AudioTrackPool {
    public static int pendingReleases;
    public static java.util.concurrent.ExecutorService releaseExecutor;
    public static Object releaseLock;
}
