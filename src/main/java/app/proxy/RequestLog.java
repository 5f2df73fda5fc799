/*
 * Keeps an in-memory log of the last 30 requests and renders it as one text block. Entries are
 * stamped with the time and carry an event label plus a reduced URL. Both public methods are
 * synchronized on the class, so appends and renders never interleave.
 */
package app.proxy;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public abstract class RequestLog {

    public static final ArrayDeque requestLog = new ArrayDeque();

    public static synchronized void logRequest(String url, String event) {
        ArrayDeque arrayDeque = requestLog;
        // Only `logRequest` adds entries, one at a time under the lock, so the size never passes
        // 30; the oldest entry is dropped first.
        if (arrayDeque.size() == 30) {
            arrayDeque.removeFirst();
        }
        // Each entry has two lines, "HH:mm:ss · event" and then the reduced URL.
        arrayDeque.addLast(new SimpleDateFormat("HH:mm:ss", Locale.ITALY).format(new Date()) + " \u00b7 " + event + "\n" + sanitizeUrl(url));
    }

    public static synchronized String getRequestLog() {
        ArrayDeque arrayDeque = requestLog;
        if (arrayDeque.isEmpty()) {
            return "Nessuna richiesta in questa sessione. Apri una fonte o un titolo e torna qui.";
        }
        // Entries are separated by a blank line
        StringBuilder builder = new StringBuilder();
        Iterator iterator = arrayDeque.iterator();
        if (iterator.hasNext()) {
            builder.append((CharSequence) iterator.next());
            while (iterator.hasNext()) {
                builder.append("\n\n");
                builder.append((CharSequence) iterator.next());
            }
        }
        return builder.toString();
    }

    // Keeps only scheme, host, port and path; local media proxy addresses are masked
    public static String sanitizeUrl(String value) {
        try {
            URI uri = URI.create(value);
            return "127.0.0.1".equals(uri.getHost()) && uri.getPort() == 11470 ? "http://127.0.0.1:11470/proxy/[media]" : uri.getHost() == null ? "indirizzo non valido" : uri.getScheme() + "://" + uri.getHost() + (uri.getPort() < 0 ? "" : ":" + uri.getPort()) + uri.getRawPath();
        } catch (Exception e) {
            return "indirizzo non valido";
        }
    }
}
