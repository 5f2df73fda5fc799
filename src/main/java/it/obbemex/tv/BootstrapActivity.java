/*
 * Launch screen that goes fullscreen, shows a loading view and starts a named background thread
 * running BootstrapActionRunnable with code 0. The started flag turns later calls to
 * startBootstrap on the same instance into no-ops, so only one thread is started.
 */
package it.obbemex.tv;

import app.handlers.BootstrapActionRunnable;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import views.ErrorViews;

public final class BootstrapActivity extends Activity {

    public static final int DEFAULT_VALUE = 0;
    public boolean started;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startBootstrap();
    }

    public final void startBootstrap() {
        if (started) {
            return;
        }
        started = true;
        setContentView(ErrorViews.createLoadingView(this, null));
        new Thread(new BootstrapActionRunnable(this, 0), "obbemex-bootstrap").start();
    }


}
