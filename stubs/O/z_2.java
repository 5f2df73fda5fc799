// Stand-in for O.z_2, a library internal that the code names: plain, the members its callers use, no behaviour.
package O;

import androidx.media3.exoplayer.ExoPlayerImpl;

public class z_2 {
    public ExoPlayerImpl a;
}
