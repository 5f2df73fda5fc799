// Stand-in for app.audio.AudioTrackPool, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.audio;

public class AudioTrackPool {
    public static Object pendingReleases;
    public static Object releaseExecutor;
    public static Object releaseLock;
}
