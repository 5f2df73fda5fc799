// Stand-in for media3 (not served): Tracks: the track groups (a) of the current item.
package G;

import java.util.Collections;
import java.util.List;

public class s0_2 {
    public static final s0_2 EMPTY = new s0_2(Collections.emptyList());
    public final List<r0_2> a;

    public s0_2(List<r0_2> groups) {
        this.a = groups;
    }
}
