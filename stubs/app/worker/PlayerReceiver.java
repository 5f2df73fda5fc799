// Stand-in for app.worker.PlayerReceiver, named only by AndroidApiHelper.registerPlayerReceiver, which nothing calls: a receiver that does nothing.
package app.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlayerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
