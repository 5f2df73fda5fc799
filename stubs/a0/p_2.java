// Stand-in for media3 (not served): DefaultMediaSourceFactory: the data source factory (a) the player reads items through.
package a0;

import B2.o_2;

public class p_2 {
    public final o_2 a;

    public p_2(o_2 dataSourceFactory, Object extractorsFactory) {
        this.a = dataSourceFactory;
    }
}
