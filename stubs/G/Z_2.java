// Stand-in for media3 (not served): Player.Listener: state changes (E), playing (P), video size (a), errors (d), tracks (j), first frame (p).
package G;

import androidx.media3.common.Tracks;

public interface Z_2 {
    default void E(int state) {
    }

    default void P(boolean isPlaying) {
    }

    default void a(v0_2 videoSize) {
    }

    default void d(U_2 error) {
    }

    default void j(Tracks tracks) {
    }

    default void p() {
    }

    default void b(int reason) {
    }

    default void k(int index, a0_2 oldItem, a0_2 newItem) {
    }
}
