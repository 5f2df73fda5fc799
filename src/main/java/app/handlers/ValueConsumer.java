package app.handlers;

import android.net.Uri;
import android.view.View;

import app.items.ItemHolder;
import it.obbemex.tv.MainActivity;
import it.obbemex.tv.SourcePlayerActivity;

import java.util.Map;
import java.util.function.Consumer;

/**
 * The target and casts depend on kind. Kind 0 takes search text for MainActivity and kind 1 a page
 * URL for SourcePlayerActivity; other kinds copy a map entry's key into an ItemHolder.
 */
public final class ValueConsumer implements Consumer {
    public final int kind;

    public final Object target;

    public ValueConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.target;
                String str = (String) obj;
                int i = MainActivity.NONE;
                mainActivity.getClass();
                // The query is stored trimmed. lastQuery is reset only while searchStatus is set.
                mainActivity.searchQuery = str.trim();
                if (mainActivity.searchStatus != null) {
                    mainActivity.lastQuery = "";
                }
                mainActivity.searchView.hideKeyboard();
                // The search tab takes focus only if a view tagged "nav:Cerca" exists.
                View viewFindViewWithTag = mainActivity.getWindow().getDecorView().findViewWithTag("nav:Cerca");
                if (viewFindViewWithTag != null) {
                    viewFindViewWithTag.requestFocus();
                }
                mainActivity.render();
                break;
            case 1:
                SourcePlayerActivity sourcePlayerActivity = (SourcePlayerActivity) this.target;
                String str2 = (String) obj;
                int i2 = SourcePlayerActivity.initialFlag;
                sourcePlayerActivity.getClass();
                // Uri.getHost returns null for a URL without a host, so pageHost can be null.
                sourcePlayerActivity.pageHost = Uri.parse(str2).getHost();
                break;
            default:
                Map.Entry entry = (Map.Entry) this.target;
                ((ItemHolder) obj).key = (String) entry.getKey();
                break;
        }
    }
}
