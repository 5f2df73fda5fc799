// Stand-in for media3 (not served): DefaultTrackSelector's Parameters, built from their builder: disabled
// types, overrides, preferred text language, bitrate forcing.
package androidx.media3.exoplayer.trackselection;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;

public final class DefaultTrackSelector {

    public static class Parameters extends TrackSelectionParameters {
        public Parameters(Builder builder) {
            super(builder.overrides, builder.disabled, builder.textLanguage);
        }

        public static class Builder {
            final Map<TrackGroup, TrackSelectionOverride> overrides;
            final Set<Integer> disabled;
            String textLanguage;
            public boolean forceLowestBitrate;
            public boolean forceHighestSupportedBitrate;

            public Builder(TrackSelectionParameters parameters) {
                this.overrides = new HashMap<>(parameters.overrides);
                this.disabled = new HashSet<>(parameters.disabledTrackTypes);
                this.textLanguage = parameters.preferredTextLanguage;
            }

            public Builder setPreferredTextLanguage(String language) {
                textLanguage = language;
                return this;
            }

            public Builder clearOverridesOfType(int type) {
                overrides.keySet().removeIf(group -> group.type == type);
                return this;
            }

            public Builder setTrackTypeDisabled(int type, boolean disabledType) {
                if (disabledType) disabled.add(type);
                else disabled.remove(type);
                return this;
            }

            /**
             * Also drops every other override of the same track type, which media3 does in
             * setOverrideForType; media3's addOverride only replaces the override for the same
             * group.
             */
            public Builder addOverride(TrackSelectionOverride override) {
                clearOverridesOfType(override.mediaTrackGroup.type);
                overrides.put(override.mediaTrackGroup, override);
                return this;
            }

            /** Named by the subtitle-off action; this stand-in keeps no text-selection flags, so it changes nothing. */
            public Builder g() {
                return this;
            }

            /** Named by the subtitle-off action; this stand-in keeps no text-selection flags, so it changes nothing. */
            public Builder k() {
                return this;
            }

            /**
             * forceLowestBitrate and forceHighestSupportedBitrate are not passed on here, while
             * media3 keeps them in the built parameters.
             */
            public Parameters build() {
                return new Parameters(this);
            }
        }
    }
}
