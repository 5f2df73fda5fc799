/*
 * Assembles a dark, rounded dialog from public fields that callers fill in before calling create
 * or show. create stacks one vertical layout in a fixed order: brand label, title, optional
 * scrolling message, optional custom view, optional choice list, then the negative and positive
 * buttons. It wraps that layout in a MaxHeightScrollView set as the FullscreenDialog content. Item
 * presses go to ChoiceClickListener and button presses to DialogButtonAction, and both keep a
 * reference to this builder. One button is picked while building and handed to a posted
 * DeferredTask.
 */
package app.player;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.tasks.DeferredTask;
import app.worker.ChoiceClickListener;

/** Costruisce i dialoghi dell'app con titolo, messaggio, lista di scelte e pulsanti. */
public final class DialogBuilder {
    public final Context context;
    /**
     * Default title, used when the caller sets none.
     */
    public String title = "ObbeMex";
    public String message;
    public String positiveText;
    public String negativeText;
    public String[] items;
    public View customView;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnClickListener itemListener;
    /**
     * Index of the choice that gets a check mark and is preferred as the posted button; -1 marks
     * none.
     */
    public int checkedItem = -1;
    /**
     * Copied into the dialog both as setCancelable and as cancelOnBack, so Back and Escape follow
     * the same flag.
     */
    public boolean cancelable = true;
    /**
     * When true, the positive button is preferred as the posted button over items and the negative
     * button.
     */
    public boolean focusPositive;
    /**
     * DialogButtonAction reads this at press time; when true, a positive press calls its listener
     * without dismissing.
     */
    public boolean keepOpenOnPositive;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public final void setPositiveButton(String buttonText, DialogInterface.OnClickListener listener) {
        this.positiveText = buttonText;
        this.positiveListener = listener;
        // Resets keepOpenOnPositive, so a caller that wants the dialog to stay open must set that
        // flag after this call.
        this.keepOpenOnPositive = false;
    }
    public final void setItems(String[] items, int checkedItem, DialogInterface.OnClickListener click) {
        this.items = items;
        this.checkedItem = checkedItem;
        this.itemListener = click;
    }

    public final FullscreenDialog show() {
        FullscreenDialog dialog = create();
        dialog.show();
        return dialog;
    }

    public final FullscreenDialog create() {
        Context context = this.context;
        FullscreenDialog dialog = new FullscreenDialog(context);
        dialog.cancelOnBack = true;
        // The feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); dialog.setOnCancelListener(this.cancelListener);
        // The assignment inside the call copies cancelable into cancelOnBack, replacing the true
        // set above.
        dialog.setCancelable(dialog.cancelOnBack = this.cancelable);
        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Sizes scale with density; for example, 28dp is 56px at density 2.
        int padding = UiStyles.dp(context, 28);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF18181C);
        background.setCornerRadius(UiStyles.dp(context, 12));
        background.setStroke(UiStyles.dp(context, 1), 0xFF34343B);
        layout.setBackground(background);
        TextView brand = UiStyles.createTextView(context, "OBBEMEX", 11, UiStyles.colorMuted);
        brand.setLetterSpacing(0.16f);
        layout.addView(brand);
        TextView titleView = UiStyles.createTitleView(26, context, this.title);
        titleView.setPadding(0, UiStyles.dp(context, 10), 0, 0);
        titleView.setMaxLines(3);
        layout.addView(titleView);
        if (this.message != null) {
            ScrollView messageScrollView = new ScrollView(context);
            UiStyles.applyFadingEdge(messageScrollView);
            TextView messageView = UiStyles.createTextView(context, this.message, 16, 0xFFD0D0D8);
            messageView.setPadding(0, UiStyles.dp(context, 18), 0, UiStyles.dp(context, 12));
            messageScrollView.addView(messageView);
            // Long messages get a fixed 120dp scroll box. A 400-character message is held at
            // 120dp, while a 200-character one wraps its content.
            int height = this.message.length() > 350 ? UiStyles.dp(context, 120) : LinearLayout.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            layout.addView(messageScrollView, params);
        }
        if (this.customView != null) {
            layout.addView(this.customView);
        }
        
        Button firstButton = null;
        if (this.items != null) {
            ScrollView itemsScrollView = new ScrollView(context);
            UiStyles.applyFadingEdge(itemsScrollView);
            LinearLayout itemsContainer = new LinearLayout(context);
            itemsContainer.setOrientation(LinearLayout.VERTICAL);
            itemsContainer.setPadding(0, UiStyles.dp(context, 16), 0, 0);
            itemsScrollView.addView(itemsContainer);
            for (int i = 0; i < this.items.length; i++) {
                // Each choice is a non-primary dialog button. The checked one gets a check-mark
                // prefix, and its index goes to ChoiceClickListener.
                Button itemButton = FullscreenDialog.createDialogButton(context, (i == this.checkedItem ? "✓  " : "") + this.items[i], false, new ChoiceClickListener(this, dialog, i, 4));
                // A 44dp height plus a 4dp bottom margin gives each item a 48dp slot, the figure
                // used below for the list height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiStyles.dp(context, 44)); params.bottomMargin = UiStyles.dp(context, 4);
                itemButton.setGravity(Gravity.CENTER_VERTICAL);
                itemsContainer.addView(itemButton, params);
                // The first item is kept unless a later item is the checked one, so the checked
                // choice wins.
                if (firstButton == null || i == this.checkedItem) {
                    firstButton = itemButton;       
                }
            }
            int maxDialogHeight = Math.min(UiStyles.dp(context, 280), (int) (context.getResources().getDisplayMetrics().heightPixels * 0.4f));
            int itemVisibleHeight = UiStyles.dp(context, 48) * this.items.length;
            // Item slots plus the 16dp top padding, capped at the smaller of 280dp and 40% of the
            // screen height. At density 1 on a 1080px-high screen the cap is min(280, 432) = 280,
            // so 3 items take 3*48+16 = 160px, while 10 items need 496px and are held at 280px and
            // scroll.
            int scrollHeight = Math.min(maxDialogHeight, itemVisibleHeight + UiStyles.dp(context, 16));
            LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scrollHeight);
            layout.addView(itemsScrollView, scrollParams);
        }

        LinearLayout actionsContainer = new LinearLayout(context);
        // Buttons are aligned to the end, with the negative one added first so the positive one
        // sits at the far end.
        actionsContainer.setGravity(Gravity.END);
        actionsContainer.setPadding(0, UiStyles.dp(context, 18), 0, 0);

        if (this.negativeText != null) {
            Button negativeButton = FullscreenDialog.createDialogButton(context, this.negativeText, false, new DialogButtonAction(this, dialog, 0));
            int dialogButtonHeight = UiStyles.dp(context, 48);
            actionsContainer.addView(negativeButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dialogButtonHeight));
            // The negative button becomes the candidate only when there are no items.
            if (firstButton == null) {
                firstButton = negativeButton;
            }
        }

        if (this.positiveText != null) {
            Button positiveButton = FullscreenDialog.createDialogButton(context, this.positiveText, true, new DialogButtonAction(this, dialog, 1));
            int dialogHeight = UiStyles.dp(context, 48);
            LinearLayout.LayoutParams positiveParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dialogHeight);
            positiveParams.leftMargin = UiStyles.dp(context, 12);
            actionsContainer.addView(positiveButton, positiveParams);
            // The positive button replaces an earlier pick only when focusPositive is set or
            // nothing was picked yet.
            if (firstButton == null || this.focusPositive) {
                firstButton = positiveButton;
            }
        }

        // The action row is added only when at least one button exists.
        if (this.negativeText != null || this.positiveText != null) {
            layout.addView(actionsContainer);
        }
        // The outer scroll view caps the whole dialog at 88% of the screen height, so tall content
        // scrolls.
        MaxHeightScrollView scrollView = new MaxHeightScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false); scrollView.addView(layout);
        dialog.setContentView(scrollView);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // A transparent window background lets the rounded layout show. FLAG_DIM_BEHIND uses
            // the dim amount set below.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
            // A dim amount of 0.84 darkens the screen behind. The width is the smaller of 600dp
            // and 86% of the screen width: at density 2 on a 1920px-wide screen, min(1200, 1651) =
            // 1200px.
            windowParams.dimAmount = 0.84f; windowParams.width = Math.min(UiStyles.dp(context, 600), (int) (context.getResources().getDisplayMetrics().widthPixels * 0.86f));
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT; dialogWindow.setAttributes(windowParams);
        }
        // No task is posted when a custom view is present. post defers the task until the layout
        // is attached and the message queue reaches it.
        if (firstButton != null && this.customView == null) {
            layout.post(new DeferredTask(firstButton, 4));
        }
        return dialog;
    }

   
}
