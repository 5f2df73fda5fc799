/*
 * Forwards each animated float from a ValueAnimator to one of two views, chosen by type. Type 0
 * feeds IntroView's progress, redraws it and ends the intro once the value reaches 1; any other
 * type writes the value into a DefaultTimeBar field and invalidates it with its field a.
 */
package app.player;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.media3.ui.DefaultTimeBar;

public final class AnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final int type;
    public final View view;

    public AnimationUpdater(View view, int type) {
        this.type = type;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast follows type alone, so a view of the wrong class for its type throws
        // ClassCastException on the first frame.
        switch (type) {
            case 0: {
                IntroView introView = (IntroView) view;
                introView.progress = (float) animation.getAnimatedValue();
                introView.invalidate();
                // finish() checks its own flag, so further updates at or above 1 trigger nothing
                // more.
                if (introView.progress >= 1f) {
                    introView.finish();
                }
                break;
            }
            default: {
                DefaultTimeBar defaultTimeBar = (DefaultTimeBar) view;
                defaultTimeBar.O = (float) animation.getAnimatedValue();
                defaultTimeBar.invalidate(defaultTimeBar.a);
            }
        }
    }
}
