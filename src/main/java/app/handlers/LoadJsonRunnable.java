package app.handlers;

import app.proxy.SourceFetcher;
import app.proxy.TmdbClient;
import it.obbemex.tv.MainActivity;

import org.json.JSONObject;

public final class LoadJsonRunnable implements Runnable {

    public final MainActivity activity;
    public final String url;
    public final int firstIndex;
    public final int secondIndex;
    public final boolean unused;

    public LoadJsonRunnable(MainActivity activity, String url,
                             int firstIndex, int secondIndex, boolean unused) {
        this.activity = activity;
        this.url = url;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        this.unused = unused;
    }

    /**
     * Result or error is always handed to the UI thread. On any exception the result is null and
     * errorMessage describes the failure.
     */
    @Override
    public final void run() {
        String requestUrl = url;
        int i = MainActivity.NONE;
        JSONObject result;
        String errorMessage;

        try {
            TmdbClient client = new TmdbClient(requestUrl);
            result = client.fetchBootstrap();
            errorMessage = null;
        } catch (Exception e) {
            String errorMsg = SourceFetcher.describeError(e);
            result = null;
            errorMessage = errorMsg;
        }

        MainActivity localActivity = activity;
        localActivity.runOnUiThread(new CatalogRefreshTask(localActivity, firstIndex, secondIndex, result, unused, errorMessage));
    }
}
