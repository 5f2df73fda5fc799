/*
 * Handles text typed into the main screen's input dialogs, with mode choosing the dialog. Mode 0
 * validates a new source URL and chains to a name prompt prefilled with the URL's host. Mode 1
 * runs a MultiActionTask through runTask, passing the current navVersion. Mode 2 opens a validated
 * URL as a page item, and any other mode opens it with the default player as a plain video item.
 * Invalid URLs in modes 0, 2 and the default only show a message.
 */
package app.handlers;

import android.net.Uri;

import app.model.MediaItem;

import app.proxy.StreamParser;

import it.obbemex.tv.MainActivity;

public final class MainUrlInputHandler implements StringCallback {
    public final int mode;
    public final MainActivity activity;

    public MainUrlInputHandler(MainActivity a, int mode) {
        this.mode = mode;
        this.activity = a;
    }

    @Override
    public final void accept(String value) {
        int i = mode;
        MainActivity a = activity;
        switch (i) {
            case 0:
                boolean valid = StreamParser.isHttpUrl(value);
                if (!valid) {
                    a.showMessage("Inserisci un URL HTTP o HTTPS valido");
                } else {
                    String host = Uri.parse(value).getHost();
                    a.showInput("Nome della fonte", "Nome", host,
                            new NameSourceListener(1, a, value));
                }
                return;
            case 1:
                int version = a.navVersion;
                a.runTask(new MultiActionTask(a, value, version, 0),
                        "Lista aggiornata. Apri un canale per leggerne il catalogo. Le fonti già presenti sono state conservate.",
                        null);
                return;
            case 2:
                boolean valid2 = StreamParser.isHttpUrl(value);
                if (!valid2) {
                    a.showMessage("Inserisci un URL HTTP o HTTPS valido");
                } else {
                    MediaItem item = new MediaItem("Titolo da link", value, "", "", "page", "");
                    a.openItem(item, false);
                }
                return;
            default:
                boolean valid3 = StreamParser.isHttpUrl(value);
                if (!valid3) {
                    a.showMessage("Inserisci un URL HTTP o HTTPS valido");
                } else {
                    MediaItem item = new MediaItem("Video da link", value, "");
                    a.openDefault(item, false);
                }
                return;
        }
    }
}
