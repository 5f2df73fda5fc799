// Stand-in for a media3 internal that the code names: the interface its implementers override, no behaviour.
package app.player.core;

public interface MediaPeriodInfo {
    Object getUid();

    app.media.TrackTimeline getTimeline();
}
