// Stand-in for app.media.TimelineState, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.media;

public class TimelineState {
}
