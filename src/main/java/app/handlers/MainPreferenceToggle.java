/*
 * Flips one of two boolean preferences and redraws the main screen. enabled is the value currently
 * shown, and the stored value becomes its negation. Mode 0 writes autoNext in the playback
 * preferences; any other mode writes intro_sound in the UI preferences. apply() writes to disk
 * asynchronously but updates the in-memory values at once, so the render() that follows already
 * sees the new value.
 */
package app.handlers;

import android.content.Context;


import it.obbemex.tv.MainActivity;

public final class MainPreferenceToggle implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final boolean enabled;

    public MainPreferenceToggle(MainActivity a, boolean enabled, int mode) {
        this.mode = mode;
        this.activity = a;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        int i = mode;
        boolean e = enabled;
        MainActivity a = activity;
        switch (i) {
            case 0:
                a.getSharedPreferences("playback", Context.MODE_PRIVATE)
                        .edit().putBoolean("autoNext", !e).apply();
                a.render();
                return;
            default:
                a.getSharedPreferences("obbemex_ui", Context.MODE_PRIVATE)
                        .edit().putBoolean("intro_sound", !e).apply();
                a.render();
                return;
        }
    }
}
