/*
 * Holds one value and provide returns it unchanged for any request. invoke only dereferences its
 * argument as a PlaybackListener, so it throws on null.
 */
package app.playback;

import app.worker.ListenerEvent;

import app.provider.ValueSupplier;

public final class ValueProvider implements ListenerEvent, ValueSupplier {

    public final Object value;

    public ValueProvider( PlaybackSnapshot position, Object value, long partialPos ) {
        this.value = value;
    }

    public ValueProvider( Object value ) {
        this.value = value;
    }

    @Override
    public void invoke( Object o ) {
        ((PlaybackListener) o).getClass();
    }

    @Override
    public Object provide( ValueRequest d ) {
        return value;
    }
}
