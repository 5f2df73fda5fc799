/*
 * Adapts a stored integer event type to the listener-event and finished-event callbacks. invoke
 * only casts its argument to PlaybackListener and dereferences it, so a null or wrongly typed
 * listener throws.
 */
package app.playback;

import app.media.EventFlags;

import app.worker.FinishedEvent;
import app.worker.ListenerEvent;

@SuppressWarnings( "all" )
public final class DispatchAdapter implements ListenerEvent, FinishedEvent {

    public final int type;

    public DispatchAdapter( int type ) {
        this.type = type;
    }

    @Override
    public void invoke( Object o ) {
        // Every event type only requires a non-null listener.
        ((PlaybackListener) o).getClass();
    }

    @Override
    public void onFinished( Object o, EventFlags records ) {
        PlaybackListener listener = (PlaybackListener) o;
    }
}
