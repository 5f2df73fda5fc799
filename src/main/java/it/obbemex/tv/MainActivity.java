package it.obbemex.tv;

import android.app.Activity;

/** The app's hub: the pages, the catalog and the menus. */
public final class MainActivity extends Activity {
    public static final int NONE = 0;
}
