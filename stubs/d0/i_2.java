// Stand-in for media3 (not served): the track selection parameters' builder: disabled types, overrides, preferred text language, bitrate forcing (z lowest, y highest).
package d0;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import G.l0;
import G.q0_2;
import app.model.PlaybackPosition;

public class i_2 {
    final Map<l0, PlaybackPosition> overrides;
    final Set<Integer> disabled;
    String textLanguage;
    public boolean z;
    public boolean y;

    public i_2(q0_2 parameters) {
        this.overrides = new HashMap<>(parameters.A);
        this.disabled = new HashSet<>(parameters.B);
        this.textLanguage = parameters.preferredTextLanguage;
    }

    /** The preferred text language. */
    public i_2 i(String language) {
        textLanguage = language;
        return this;
    }

    public i_2 clearOverrides(int type) {
        overrides.keySet().removeIf(group -> group.c == type);
        return this;
    }

    public i_2 setTypeDisabled(int type, boolean disabledType) {
        if (disabledType) disabled.add(type);
        else disabled.remove(type);
        return this;
    }

    public i_2 addOverride(PlaybackPosition override) {
        clearOverrides(override.group.c);
        overrides.put(override.group, override);
        return this;
    }

    public i_2 d(int type) {
        return clearOverrides(type);
    }

    public i_2 l(int type, boolean disabledType) {
        return setTypeDisabled(type, disabledType);
    }

    /** Named by the subtitle-off action; this stand-in keeps no text-selection flags, so it changes nothing. */
    public i_2 g() {
        return this;
    }

    /** Named by the subtitle-off action; this stand-in keeps no text-selection flags, so it changes nothing. */
    public i_2 k() {
        return this;
    }

    public j_2 b() {
        return new j_2(this);
    }
}
