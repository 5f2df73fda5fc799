// Stand-in for media3 (not served): TrackSelectionParameters: the disabled track types and the overrides by track group.
package androidx.media3.common;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

public class TrackSelectionParameters {
    public final Map<TrackGroup, TrackSelectionOverride> overrides;
    public final Set<Integer> disabledTrackTypes;
    /**
     * A single language here; media3 keeps a list, preferredTextLanguages.
     */
    public final String preferredTextLanguage;

    public TrackSelectionParameters(Map<TrackGroup, TrackSelectionOverride> overrides, Set<Integer> disabled, String preferredTextLanguage) {
        this.overrides = new HashMap<>(overrides);
        this.disabledTrackTypes = new HashSet<>(disabled);
        this.preferredTextLanguage = preferredTextLanguage;
    }

    /** A builder from these parameters. */
    public DefaultTrackSelector.Parameters.Builder buildUpon() {
        return new DefaultTrackSelector.Parameters.Builder(this);
    }

    /** The parameters saved by toBundle(); overrides of tracks are not kept across the bundle. */
    public static TrackSelectionParameters fromBundle(Bundle bundle) {
        ArrayList<Integer> disabled = bundle.getIntegerArrayList("disabled");
        return new TrackSelectionParameters(new HashMap<>(), disabled == null ? new HashSet<>() : new HashSet<>(disabled), bundle.getString("textLanguage"));
    }

    /**
     * Only disabled types and the text language are saved; media3's bundle holds every parameter.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("disabled", new ArrayList<>(disabledTrackTypes));
        bundle.putString("textLanguage", preferredTextLanguage);
        return bundle;
    }
}
