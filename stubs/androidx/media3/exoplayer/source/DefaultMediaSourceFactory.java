// Stand-in for media3 (not served): DefaultMediaSourceFactory: the data source factory the player reads items through.
package androidx.media3.exoplayer.source;

import B2.o_2;

public class DefaultMediaSourceFactory {
    public final o_2 dataSourceFactory;

    /**
     * Ignores extractorsFactory, which media3's factory uses.
     */
    public DefaultMediaSourceFactory(o_2 dataSourceFactory, Object extractorsFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
