// Stand-in for media3 (not served): TrackSelectionParameters: the disabled track types (B) and the overrides by track group (A).
package G;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import d0.i_2;

public class q0_2 {
    public final Map<l0, app.model.PlaybackPosition> A;
    public final Set<Integer> B;
    public final String preferredTextLanguage;

    public q0_2(Map<l0, app.model.PlaybackPosition> overrides, Set<Integer> disabled, String preferredTextLanguage) {
        this.A = new HashMap<>(overrides);
        this.B = new HashSet<>(disabled);
        this.preferredTextLanguage = preferredTextLanguage;
    }

    /** A builder from these parameters. */
    public i_2 a() {
        return new i_2(this);
    }

    /** The parameters saved by c(); overrides of tracks are not kept across the bundle. */
    public static q0_2 b(Bundle bundle) {
        ArrayList<Integer> disabled = bundle.getIntegerArrayList("disabled");
        return new q0_2(new HashMap<>(), disabled == null ? new HashSet<>() : new HashSet<>(disabled), bundle.getString("textLanguage"));
    }

    public Bundle c() {
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("disabled", new ArrayList<>(B));
        bundle.putString("textLanguage", preferredTextLanguage);
        return bundle;
    }
}
