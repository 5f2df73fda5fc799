// Stand-in for media3 (not served): ExoPlayer and its Builder: the media source factory supplier, the load control supplier,
// the seek increments and whether it has built.
package androidx.media3.exoplayer;

import android.content.Context;

import O.n_2;

public interface ExoPlayer {

    final class Builder {
        public final Context context;
        public n_2 mediaSourceFactorySupplier;
        public n_2 loadControlSupplier;
        /**
         * Zero until set here; media3 defaults these to 5000 and 15000 ms.
         */
        public long seekBackIncrementMs;
        public long seekForwardIncrementMs;
        public boolean buildCalled;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
