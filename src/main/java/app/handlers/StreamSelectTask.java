/*
 * Picks which stream variant the player activity should play once the stream list arrives. Mode 0
 * uses the same lifecycle gate as ErrorReporter: it does nothing when the activity is finishing or
 * destroyed, runs at once when resumed, and otherwise becomes the pending action. Mode 1 acts only
 * for the current attempt. It reports an error for an empty list, auto-selects a variant that
 * matches the source URL's query or the binge link, or the only variant, and otherwise shows a
 * picker dialog.
 */
package app.handlers;

import android.view.View;

import app.player.DialogBuilder;
import app.proxy.MetadataRecord;
import app.proxy.StreamParser;
import it.obbemex.tv.ToastflixActivity;

import java.net.URI;
import java.util.ArrayList;

public final class StreamSelectTask implements Runnable {
    public final int mode;
    public final ToastflixActivity activity;
    public final int requestId;
    public final ArrayList streams;

    public StreamSelectTask(ToastflixActivity activity, int requestId, ArrayList streams, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.requestId = requestId;
        this.streams = streams;
    }

    @Override
    public void run() {
        int mode = this.mode;
        ArrayList streams = this.streams;
        int requestId = this.requestId;
        ToastflixActivity activity = this.activity;
        switch (mode) {
            case 0:
                // Run now while the activity is resumed, otherwise keep it for later.
                StreamSelectTask streamSelectTask = new StreamSelectTask(activity, requestId, streams, 1);
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (activity.resumed) {
                    streamSelectTask.run();
                    return;
                } else {
                    activity.pendingAction = streamSelectTask;
                    return;
                }
            default:
                if (activity.attempt == requestId) {
                    if (streams.isEmpty()) {
                        activity.showError("ToastFlix non ha restituito flussi compatibili per questo contenuto.");
                        return;
                    }
                    String sourceUrl = activity.source.url;
                    // The wanted label is the source URL's query with a fixed-length prefix
                    // removed; an invalid URL or a URL without a query gives an empty label.
                    String wantedLabel = (StreamParser.isStreamUrlValid(sourceUrl) && URI.create(sourceUrl).getQuery() != null) ? URI.create(sourceUrl).getQuery().substring(8) : "";
                    String bingeLink = activity.getIntent().getStringExtra("toastBinge");
                    int size = streams.size();
                    for (int index = 0; index < size; index++) {
                        MetadataRecord record = (MetadataRecord) streams.get(index);
                        // A label match takes priority; the binge link is used only when no label
                        // was wanted and the link is non-empty. The first matching record in list
                        // order is chosen.
                        if (record.label.equals(wantedLabel) || (wantedLabel.isEmpty() && bingeLink != null && !bingeLink.isEmpty() && bingeLink.equals(record.link))) {
                            activity.selectVariant(record);
                            return;
                        }
                    }
                    // With no match but exactly one variant, that variant is chosen without
                    // asking.
                    if (streams.size() == 1) {
                        activity.selectVariant((MetadataRecord) streams.get(0));
                        return;
                    }
                    activity.progressBar.setVisibility(View.GONE);
                    activity.statusView.setText("Scegli qualit\u00e0 e lingua");
                    // The dialog lists each record's key rather than its label, in list order,
                    // matching the streams list handed to the item listener.
                    String[] labels = new String[streams.size()];
                    for (int index = 0; index < streams.size(); index++) {
                        labels[index] = ((MetadataRecord) streams.get(index)).key;
                    }
                    DialogBuilder dialogBuilder = new DialogBuilder(activity);
                    dialogBuilder.title = "ToastFlix \u00b7 Qualit\u00e0 e lingua";
                    DialogClickHandler2 variantPickListener = new DialogClickHandler2(5, activity, streams);
                    dialogBuilder.items = labels;
                    dialogBuilder.itemListener = variantPickListener;
                    // Indietro and cancelling the dialog each get their own handler, and the shown
                    // dialog is saved in activity.dialog.
                    DialogClickHandler backListener = new DialogClickHandler(activity, 1);
                    dialogBuilder.negativeText = "Indietro";
                    dialogBuilder.negativeListener = backListener;
                    dialogBuilder.cancelListener = new DialogCancelHandler(activity, 2);
                    activity.dialog = dialogBuilder.show();
                    return;
                }
                return;
        }
    }
}
