/*
 * Declares the playback callbacks that event objects deliver to. Every method has an empty default
 * body, so implementers override only the events they care about.
 */
package app.playback;

import app.proxy.ProxyRequest;

import app.media.CommandCallback2;
import app.media.DecoderInput;
import app.media.TimelineUpdate;
import app.media.TrackInfo;

import app.source.LoadData;

import app.player.core.HttpClientHolder;

public interface PlaybackListener {

    default void onStateUpdated( PlaybackSnapshot position, LoadData state ) {}
    default void onPositionDiscontinuity( PlaybackSnapshot oldPosition, int reason, long eventTime ) {}
    /**
     * ItemDispatcher.invoke calls this with the item it stores.
     */
    default void onMediaItemChanged( DecoderInput mediaItem ) {}
    default void onLoadCompleted( CommandCallback2 listener, ProxyRequest request ) {}
    default void onTrackChanged( TrackInfo track ) {}
    default void onMetadataChanged( LoadData metadata ) {}
    default void onTimelineChanged( TimelineUpdate timeline ) {}
    default void onRepeatModeChanged( int repeatMode ) {}
    default void onPlayerError( HttpClientHolder httpClientHolder ) {}
}
