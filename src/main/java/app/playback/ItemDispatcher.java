/*
 * Carries one decoder input item and uses it in two ways: to score decoder candidates against that
 * item, and to tell PlaybackListeners that the media item changed.
 */
package app.playback;

import app.media.DecoderInput;

import app.codec.CandidateScorer;
import app.codec.DecoderCandidate;
import app.codec.DecoderSupport;

import app.player.core.DispatchOptions;

import app.worker.ListenerEvent;

@SuppressWarnings( "all" )
public final class ItemDispatcher implements ListenerEvent, CandidateScorer {

    public final DecoderInput item;

    public ItemDispatcher( DecoderInput item ) {
        this.item = item;
    }

    public ItemDispatcher( PlaybackSnapshot snapshot, DecoderInput item, DispatchOptions d ) {
        this.item = item;
    }

    @Override
    public int score( Object o ) {
        DecoderCandidate connection = ( DecoderCandidate ) o;

        final String uuid = connection.mimeType;

        // The score is 1 only when the candidate's MIME type equals the item's own or its fallback
        // type and supports(item, false) is true. A matching type that fails supports still scores
        // 0.
        if( !uuid.equals( item.mimeType ) && !uuid.equals( DecoderSupport.fallbackMimeType( item ) ) )
            return 0;

        return connection.supports( item, false ) ? 1 : 0;
    }

    @Override
    public void invoke( Object o ) {
        ( ( PlaybackListener ) o ).onMediaItemChanged( item );
    }

}
