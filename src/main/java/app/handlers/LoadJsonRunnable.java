/*
 * Fetches bootstrap JSON from a URL through TmdbClient and posts the outcome to the UI thread as a
 * CatalogRefreshTask. The revision, counter and manual flag pass through unchanged.
 */
package app.handlers;

import app.proxy.SourceFetcher;
import app.proxy.TmdbClient;
import it.obbemex.tv.MainActivity;

import org.json.JSONObject;

public final class LoadJsonRunnable implements Runnable {

    public final MainActivity activity;
    public final String url;
    public final int loadRevision;
    public final int loadCounter;
    public final boolean manual;

    public LoadJsonRunnable(MainActivity activity, String url,
                             int loadRevision, int loadCounter, boolean manual) {
        this.activity = activity;
        this.url = url;
        this.loadRevision = loadRevision;
        this.loadCounter = loadCounter;
        this.manual = manual;
    }

    @Override
    public final void run() {
        JSONObject result;
        String errorMessage;

        // On any exception the result is null and SourceFetcher.describeError supplies the
        // message; on success the message is null.
        try {
            TmdbClient client = new TmdbClient(url);
            result = client.fetchBootstrap();
            errorMessage = null;
        } catch (Exception e) {
            result = null;
            errorMessage = SourceFetcher.describeError(e);
        }

        activity.runOnUiThread(new CatalogRefreshTask(activity, loadRevision, loadCounter, result, manual, errorMessage));
    }
}
