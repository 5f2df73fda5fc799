/*
 * Either closes the activity or restarts its stream lookup after discarding every child of root
 * beyond the first three.
 */
package app.handlers;

import android.view.View;

import it.obbemex.tv.MixdropActivity;

public final class ViewCleanupTask implements Runnable {
    public final int action;
    public final MixdropActivity activity;
    public ViewCleanupTask(MixdropActivity activity, int action) {
        this.action = action; this.activity = activity;
    }
    @Override
    public final void run() {
        switch(action) {
            case 0:
                activity.finish();
                break;
            default:
                MixdropActivity target = activity;
                while(target.root.getChildCount() > 3) target.root.removeViewAt(3);
                // BackgroundTask mode 0 receives the bumped generation as its value and passes it
                // back with the result.
                target.generation++;
                target.progressBar.setVisibility(View.VISIBLE);
                target.executor.execute(new BackgroundTask(target,target.generation,0));
        }
    }
}
