// Stand-in for media3 (not served): DefaultTrackSelector.Parameters, built from their builder.
package d0;

import G.q0_2;

public class j_2 extends q0_2 {
    public j_2(i_2 builder) {
        super(builder.overrides, builder.disabled, builder.textLanguage);
    }
}
