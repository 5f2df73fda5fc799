// Stand-in for app.audio.ReleaseCallback, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.audio;

public class ReleaseCallback {
}
