/*
 * Releases the intro's MediaPlayer through IntroView.releasePlayer once playback completes,
 * without ending the animation.
 */
package app.player;

import android.media.MediaPlayer;

public final class IntroCompletionListener implements MediaPlayer.OnCompletionListener {

    public final IntroView intro;

    public IntroCompletionListener(IntroView intro) {
        this.intro = intro;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        intro.releasePlayer();
    }
}
