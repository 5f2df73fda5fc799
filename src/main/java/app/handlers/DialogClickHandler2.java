/*
 * Handles a dialog button or list-item click by mode, with first and second carrying the objects
 * each mode needs. The modes cover several actions: submitting search text, submitting trimmed
 * edit text, opening the picked MediaItem from a list, setting playback speed, selecting a
 * metadata variant and starting an update download.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.media3.exoplayer.ExoPlayerImpl;
import app.player.SearchFieldView;
import app.proxy.MetadataRecord;
import app.update.UpdateInstallTask;
import app.update.UpdateManager;
import app.update.UpdateRelease;
import it.obbemex.tv.MainActivity;
import it.obbemex.tv.PlayerActivity;
import it.obbemex.tv.ToastflixActivity;

import java.util.ArrayList;
import java.util.List;

import app.model.MediaItem;

public final class DialogClickHandler2 implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object first;
    public final Object second;

    public DialogClickHandler2(int mode, Object first, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        int mode = this.mode;
        Object second = this.second;
        Object first = this.first;

        switch (mode) {
            case 0: {
                SearchFieldView searchView = (SearchFieldView) first;
                InputConsumer input = (InputConsumer) second;
                // A closed search view drops the text instead of passing it on.
                if (!searchView.closed) {
                    input.accept(searchView.field.getText().toString());
                }
                break;
            }
            case 1: {
                StringCallback callback = (StringCallback) first;
                EditText text = (EditText) second;
                // Unlike mode 0, the text is trimmed before the callback gets it.
                callback.accept(text.getText().toString().trim());
                break;
            }
            case 2: {
                MainActivity activity = (MainActivity) first;
                ArrayList list = (ArrayList) second;
                // which is the index of the tapped row. Series open through openItem and every
                // other item through openDefault, both with false. Mode 3 does the same for a
                // plain List.
                MediaItem item = (MediaItem) list.get(which);
                if (item.isSeries()) {
                    activity.openItem(item, false);
                } else {
                    activity.openDefault(item, false);
                }
                break;
            }
            case 3: {
                MainActivity activity = (MainActivity) first;
                List list = (List) second;
                MediaItem item = (MediaItem) list.get(which);
                if (item.isSeries()) {
                    activity.openItem(item, false);
                } else {
                    activity.openDefault(item, false);
                }
                break;
            }
            case 4: {
                PlayerActivity playerActivity = (PlayerActivity) first;
                float[] speeds = (float[]) second;
                // The chosen speed is stored on the activity even when no player exists. It is
                // applied only to a live player.
                float speed = speeds[which];
                playerActivity.speed = speed;
                ExoPlayerImpl settings = playerActivity.player;
                if (settings != null) {
                    settings.setPlaybackSpeed(speed);
                }

                // Of all the modes, only this one dismisses the dialog itself.
                di.dismiss();
                break;
            }
            case 5: {
                ToastflixActivity toastflixActivity = (ToastflixActivity) first;
                ArrayList list = (ArrayList) second;
                toastflixActivity.selectVariant((MetadataRecord) list.get(which));
                break;
            }
            default: {
                UpdateManager manager = (UpdateManager) first;
                UpdateRelease release = (UpdateRelease) second;
                // The download starts only when the manager is neither busy nor closed. busy is
                // set before the task is queued, so a repeated click in between is ignored.
                if (!manager.busy && !manager.closed) {
                    manager.busy = true;
                    manager.showMessage("Scarico l’aggiornamento. Al termine ti chiederò di confermare l’installazione.");
                    // The work runs on the manager's executor as mode 1 of UpdateInstallTask.
                    manager.executor.execute(new UpdateInstallTask(manager, release, 1));
                }
                break;
            }
        }
    }
}
