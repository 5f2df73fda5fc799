/*
 * A ScrollView that measures no taller than 88% of the display height; DialogBuilder uses it as
 * the dialog root.
 */
package app.player;

import android.content.Context;
import android.widget.ScrollView;

/** ScrollView la cui altezza non supera l'88% dello schermo. */
public final class MaxHeightScrollView extends ScrollView {

    public MaxHeightScrollView(Context context) {
        super(context);
    }
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.88f);
        boolean hasConstrainedHeight = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED;
        // An unconstrained spec gets the cap itself; otherwise the smaller of the cap and the
        // parent limit applies. On a 1080px screen the cap is 950px (1080*0.88 = 950.4,
        // truncated).
        int newSpecHeightSize = hasConstrainedHeight ? Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec)) : maxHeight;
        // AT_MOST lets shorter content wrap instead of filling the cap.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(newSpecHeightSize, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
