/*
 * Shows the sign-in screen, or skips it when a session already exists. onCreate builds a vertical
 * panel of labels and a Google button, wraps it in a hero layout, and enables the button only when
 * AccountManager reports that sign-in is possible. onResume runs after onCreate and again on every
 * return to this screen, so a session created while the user was away sends them on to
 * MainActivity.
 */
package it.obbemex.tv;

import app.tasks.DeferredTask;

import app.account.AccountManager;

import app.player.StyledFocusListener;
import app.player.UiStyles;

import app.util.StreamUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import views.ErrorViews;

/**
 * Schermata di accesso con Google. Chi ha già un account passa direttamente
 * alla schermata principale.
 */
public final class SignInActivity extends Activity {
    @Override
    public final void onResume() {
        super.onResume();
        // A non-null session means the user is already signed in. CLEAR_TOP with SINGLE_TOP reuses
        // a MainActivity already in the task instead of stacking a new one, and finish removes
        // this screen so back does not return to it.
        if (AccountManager.getInstance(this).currentSession() != null) {
            startActivity(new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }
    }

    @Override public final void onCreate(Bundle state) {
        super.onCreate(state);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This is read once at creation and drives both the explanatory text and whether the
        // button is enabled, so the two always agree.
        boolean ready = AccountManager.getInstance(this).canSignIn();

        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        TextView eyebrow = ErrorViews.createLabel(this, "IL TUO PROFILO", 10,
                -1137231);
        eyebrow.setLetterSpacing(0.16f); panel.addView(eyebrow);
        TextView heading = UiStyles.createTitleView(24, this,
                "Accedi a ObbeMex");
        heading.setPadding(0, UiStyles.dp(this, 14), 0, UiStyles.dp(this, 12));
        panel.addView(heading);
        panel.addView(ErrorViews.createLabel(this, ready
                ? "Ritrova preferiti e progressi, ogni volta che torni."
                : "Accesso temporaneamente non disponibile. Riavvia l’app e riprova.",
                14, UiStyles.colorMuted));
        Button primary = UiStyles.createButton(this,
                "Continua con Google", new DeferredTask(this, 7));
        primary.setTag("auth:primary");
        Context context = primary.getContext();
        primary.setTextColor(UiStyles.colorBackground);
        primary.setBackground(UiStyles.createRoundedBackground(context,
                -1, 0));
        primary.setOnFocusChangeListener(new StyledFocusListener(
                primary, context, 1));
        // When sign-in is unavailable the button stays visible but cannot be pressed, which
        // matches the fallback message above it.
        primary.setEnabled(ready);
        LinearLayout.LayoutParams actionLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiStyles.dp(this, 48));
        actionLp.topMargin = UiStyles.dp(this, 26);
        actionLp.bottomMargin = UiStyles.dp(this, 18);
        panel.addView(primary, actionLp);
        panel.addView(ErrorViews.createLabel(this,
                "Ti basta il telefono.\nInquadra il QR nel prossimo passaggio.",
                12, UiStyles.colorMuted));

        View content = ErrorViews.createHeroLayout(this,
                "La prossima storia\ncomincia da te.",
                "Film e serie, scelti per la tua serata.\nAccedi e rendi ObbeMex il tuo spazio.",
                panel, null);
        // The task is posted to the view's queue, so it runs after the content is attached rather
        // than during onCreate.
        content.post(new DeferredTask(primary, 4));
        setContentView(content);
    }

    @Override public final boolean dispatchKeyEvent(KeyEvent event) {
        // The shared back-key handler looks at each event first, and only events it does not
        // consume reach the default dispatch.
        return StreamUtils.handleBackKey(this, event)
                || super.dispatchKeyEvent(event);
    }

    @Override public final void onBackPressed() {
        // Back closes every activity in this task, so the user leaves the app instead of reaching
        // a screen beneath sign-in.
        finishAffinity();
    }
}
