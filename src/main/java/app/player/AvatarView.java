/*
 * Builds a circular, focusable account button that shows initials and stacks an ImageView above
 * them for the profile photo. Clicking runs the sign-out callback through RunnableClickListener.
 */
package app.player;

import app.handlers.FocusStyler;
import app.handlers.RunnableClickListener;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public final class AvatarView extends FrameLayout {
    public AvatarView(Activity activity, ArtworkLoader imageLoader, String displayName, String email, String photoUrl, Runnable onSignOut) {
        super(activity);
        setFocusable(true);
        setClickable(true);
        setId(View.generateViewId());
        setTag("nav:Account");
        setContentDescription("Profilo e uscita dall’account");
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF512331);
        setBackground(circle);
        // With the oval background, this clips both children, including the photo, to a circle.
        setClipToOutline(true);
        String name;
        if(displayName == null) {
            name = "";
        } else {
            name = displayName.trim();
        }

        if (name.isEmpty() && email != null) {
            // Without a display name, the email's local part becomes the name, with dots and
            // underscores as word breaks: foo_bar gives "foo bar".
            name = email.split("@", 2)[0].replace('.', ' ').replace('_', ' ').trim();
        }

        // Initials: first letter of the first word plus first letter of the last word.
        String fallback;
        // An empty name, or a local part made only of separators, falls back to "S".
        if (name.isEmpty()) {
            fallback = "S";
        } else {
            String[] parts = name.split("\\s+");
            String first = parts[0];
            // offsetByCodePoints keeps a surrogate pair whole, so an initial outside the Basic
            // Multilingual Plane is not split. "foo bar" gives "FB"; a single word gives one
            // letter.
            String lastInitial = parts.length > 1
                    ? parts[parts.length - 1].substring(0, parts[parts.length - 1].offsetByCodePoints(0, 1))
                    : "";
            fallback = (first.substring(0, first.offsetByCodePoints(0, 1)) + lastInitial).toUpperCase(Locale.ROOT);
        }
        TextView initials = UiStyles.createTitleView(16, activity, fallback);
        initials.setGravity(Gravity.CENTER);
        initials.setTypeface(null, Typeface.BOLD);
        this.addView(initials, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Added after the initials, so it draws over them; until a photo arrives it is empty and
        // the initials stay visible.
        this.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Only https URLs are loaded; otherwise the initials remain.
        if(photoUrl != null && photoUrl.startsWith("https://")) {
            imageLoader.load(image, photoUrl);
        }

        this.setOnClickListener(new RunnableClickListener(2, onSignOut));
                setOnFocusChangeListener(new FocusStyler(this, activity, 1));
        // Pointing up-focus at itself keeps the Up key from moving focus off this view.
        setNextFocusUpId(getId());
    }
}
