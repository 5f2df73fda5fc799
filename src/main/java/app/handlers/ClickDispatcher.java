/*
 * Routes a view click by mode. Mode 0 moves a MainActivity hero selection to the stored index and
 * redraws it. Any other mode treats the owner as a ListHolder and picks the stored position from
 * its choice dialog.
 */
package app.handlers;

import android.view.View;

import app.menus.ChoiceDialog;
import app.menus.ListHolder;
import it.obbemex.tv.MainActivity;

public final class ClickDispatcher implements View.OnClickListener {
    public final int mode;
    public final Object owner;
    public final int index;

    public ClickDispatcher(Object owner, int index, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) this.owner;
                activity.heroIndex = this.index;
                activity.refreshHero();
                break;
            default:
                ListHolder holder = (ListHolder) this.owner;
                ChoiceDialog choice = holder.choice;
                int selected = holder.selected;
                int position = this.index;
                // Choosing is skipped when the clicked position is already the selected one, but
                // the dialog is dismissed in both cases.
                if (position != selected) {
                    ChoiceDialog.choose(choice, holder.items[position]);
                }
                choice.dialog.dismiss();
                break;
        }
    }
}
