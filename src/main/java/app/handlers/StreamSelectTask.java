package app.handlers;

import app.player.DialogBuilder;
import app.proxy.MetadataRecord;
import app.proxy.StreamParser;
import it.obbemex.tv.ToastflixActivity;

import java.net.URI;
import java.util.ArrayList;

/**
 * Delivers a stream list for one request to the activity. Mode 0 defers to the activity lifecycle;
 * any other mode applies the result.
 */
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
        int i = this.mode;
        ArrayList arrayList = this.streams;
        int i2 = this.requestId;
        ToastflixActivity toastflixActivity = this.activity;
        switch (i) {
            case 0:
                int i5 = ToastflixActivity.DEFAULT_VALUE;
                // Run now while the activity is resumed, otherwise keep it for later.
                StreamSelectTask streamSelectTask = new StreamSelectTask(toastflixActivity, i2, arrayList, 1);
                // A finishing or destroyed activity drops the result. A deferred task overwrites
                // any earlier pendingAction.
                if (toastflixActivity.isFinishing() || toastflixActivity.isDestroyed()) {
                    return;
                }
                if (toastflixActivity.resumed) {
                    streamSelectTask.run();
                    return;
                } else {
                    toastflixActivity.pendingAction = streamSelectTask;
                    return;
                }
            default:
                // Results from an older attempt are ignored, so a late reply cannot override a
                // newer request.
                if (toastflixActivity.attempt == i2) {
                    if (arrayList.isEmpty()) {
                        toastflixActivity.showError("ToastFlix non ha restituito flussi compatibili per questo contenuto.");
                        return;
                    }
                    String string = toastflixActivity.source.url;
                    // The wanted label is the query of a ToastFlix stream link minus its first 8
                    // characters. Any other link, or one with no query, leaves it empty.
                    String substring = (StreamParser.isStreamUrlValid(string) && URI.create(string).getQuery() != null) ? URI.create(string).getQuery().substring(8) : "";
                    String stringExtra = toastflixActivity.getIntent().getStringExtra("toastBinge");
                    int size = arrayList.size();
                    for (int i3 = 0; i3 < size; i3++) {
                        MetadataRecord metadataRecord = (MetadataRecord) arrayList.get(i3);
                        // The first match wins. The "toastBinge" extra is compared with record
                        // links only when no label was derived and the extra is non-empty.
                        if (metadataRecord.label.equals(substring) || (substring.isEmpty() && stringExtra != null && !stringExtra.isEmpty() && stringExtra.equals(metadataRecord.link))) {
                            toastflixActivity.selectVariant(metadataRecord);
                            return;
                        }
                    }
                    // A single stream with no match leaves nothing to choose, so it is selected
                    // directly.
                    if (arrayList.size() == 1) {
                        toastflixActivity.selectVariant((MetadataRecord) arrayList.get(0));
                        return;
                    }
                    // 8 is View.GONE.
                    toastflixActivity.progressBar.setVisibility(8);
                    toastflixActivity.statusView.setText("Scegli qualit\u00e0 e lingua");
                    String[] strArr = new String[arrayList.size()];
                    for (int i4 = 0; i4 < arrayList.size(); i4++) {
                        // Dialog rows follow list order, so a picked index maps to the same record
                        // in the list handed to the listener.
                        strArr[i4] = ((MetadataRecord) arrayList.get(i4)).key;
                    }
                    DialogBuilder dialogBuilder = new DialogBuilder(toastflixActivity);
                    dialogBuilder.title = "ToastFlix \u00b7 Qualit\u00e0 e lingua";
                    DialogClickHandler2 speedPickListener = new DialogClickHandler2(5, toastflixActivity, arrayList);
                    dialogBuilder.items = strArr;
                    dialogBuilder.itemListener = speedPickListener;
                    DialogClickHandler dialogCancelListener = new DialogClickHandler(toastflixActivity, 1);
                    dialogBuilder.negativeText = "Indietro";
                    dialogBuilder.negativeListener = dialogCancelListener;
                    dialogBuilder.cancelListener = new DialogCancelHandler(toastflixActivity, 2);
                    toastflixActivity.dialog = dialogBuilder.show();
                    return;
                }
                return;
        }
    }
}
