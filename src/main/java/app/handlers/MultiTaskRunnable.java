/*
 * Runs one of three jobs chosen by the constructor: kind 0 opens a new catalog page, kind 1
 * reports the result of an update check, and kind 2 applies a state object to a player reached
 * through the given owner. Each constructor stores its arguments in the shared target, arg and
 * value fields in its own layout, and the matching branch casts them back.
 */
package app.handlers;

import android.util.SparseBooleanArray;

import app.update.UpdateManager;
import app.update.UpdateRelease;
import it.obbemex.tv.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class MultiTaskRunnable implements Runnable {

    public final Object target;
    public final Object arg;
    public final Object value;
    public final boolean flag;
    public final int kind;

    public MultiTaskRunnable(MainActivity activity, String str, List list, boolean flag) {
        this.kind = 0;
        this.target = activity;
        this.value = str;
        this.arg = list;
        this.flag = flag;
    }

    public MultiTaskRunnable(UpdateManager manager, UpdateRelease release, boolean flag, String str) {
        this.kind = 1;
        this.target = manager;
        this.arg = release;
        this.flag = flag;
        this.value = str;
    }

    public MultiTaskRunnable(A2.E0_2 exo, R0.r_2 playerState, boolean paused, R0.q_2 controllerInfo) {
        this.kind = 2;
        this.target = exo;
        this.value = playerState;
        this.flag = paused;
        this.arg = controllerInfo;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity localActivity = (MainActivity) this.target;
                String str = (String) this.value;
                List list = (List) this.arg;
                // Incrementing navVersion first makes work started for the previous page stale,
                // because such tasks compare it with the version they captured, as
                // PlayItemRunnable does.
                ++localActivity.navVersion;
                PageState navEntry = localActivity.catalogSection;
                if (navEntry != null) {
                    // The page being left goes on the back stack only if one exists. Selection and
                    // detail JSON are cleared so the new page starts with nothing selected.
                    localActivity.backStack.push(navEntry);
                }
                localActivity.selectedItem = null;
                localActivity.detailJson = null;
                // The list is copied, so later changes to the caller's list do not alter the page.
                ArrayList arrayList = new ArrayList(list);
                localActivity.catalogSection = new PageState(str, arrayList);
                localActivity.catalogSection.searching = this.flag;
                localActivity.render();
                break;
            }
            case 1: {
                UpdateManager updateManager = (UpdateManager) this.target;
                UpdateRelease updateRelease = (UpdateRelease) this.arg;
                String error = (String) this.value;
                // busy is cleared whatever the outcome. When canShowDialog is false, nothing is
                // shown and pendingInfo is not updated either.
                updateManager.busy = false;
                if (updateManager.canShowDialog()) {
                    updateManager.pendingInfo = updateRelease;
                    if (updateRelease != null) {
                        updateManager.showAvailableDialog();
                    } else if (this.flag) {
                        String message = error == null ? "Non ci sono aggiornamenti disponibili." : error;
                        updateManager.showMessage(message);
                    }
                }
                break;
            }
            default: {
                A2.E0_2 owner = (A2.E0_2) this.target;
                R0.r_2 playerState = (R0.r_2) this.value;
                R0.q_2 controllerInfo = (R0.q_2) this.arg;
                R0.z_2 local2 = ((R0.J_2) owner.d).g;
                R0.g0_2 local3 = local2.t;
                r1.a_2.z(local3, playerState);
                // The follow-up calls depend on the value e() returns after the state is applied,
                // and each call is made only when its a0 check passes.
                int playbackState = local3.e();
                if (playbackState != 1) {
                    if (playbackState == 4 && local3.a0(4)) {
                        local3.W();
                    }
                } else if (local3.a0(2)) {
                    local3.b();
                }
                boolean flag = this.flag;
                if (flag && local3.a0(1)) {
                    local3.g();
                }
                SparseBooleanArray commands = new SparseBooleanArray();
                for (int command : new int[]{31, 2}) {
                    J.a_2.j(true);
                    commands.append(command, true);
                }
                if (flag) {
                    J.a_2.j(true);
                    commands.append(1, true);
                }
                Object emptyCommands = G.X_2.b;
                J.a_2.j(true);
                local2.n(controllerInfo);
                break;
            }
        }
    }
}
