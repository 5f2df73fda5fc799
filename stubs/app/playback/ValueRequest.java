// Stand-in for app.playback.ValueRequest, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.playback;

public class ValueRequest {
}
