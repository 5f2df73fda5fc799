package app.proxy;

import java.io.IOException;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.MediaItem;

/** Turns a Mixdrop embed page into a playable stream payload. */
public abstract class MixdropExtractor {
    private static final Pattern MEDIA_URL = Pattern.compile("(?:wurl|vsrc|src)\\s*[=:]\\s*\"((?:https:)?//[^\"\\s]+)\"");

    /** An embed page /e/<token> whose referrer is the /f/<token> page of the same file. */
    public static boolean isValidRequest(MediaItem item) {
        return item != null && StreamParser.sameMxdropFile(item.referrer, item.url);
    }

    /**
     * Reads the embed page through the safe client and answers {url, behaviorHints.proxyHeaders}
     * with the page as Referer, checked as every player payload is.
     */
    public static JSONObject resolveStream(MediaItem item) throws IOException, JSONException {
        if (!isValidRequest(item)) throw new IOException("Richiesta Mixdrop non valida");
        String page = SourceFetcher.fetchWithRedirects(item.url, item.referrer, false).message;
        Matcher match = MEDIA_URL.matcher(page);
        if (!match.find()) throw new IOException("Video Mixdrop non trovato nella pagina");
        String media = match.group(1).startsWith("//") ? "https:" + match.group(1) : match.group(1);
        URI embed = URI.create(item.url);
        JSONObject request = new JSONObject().put("Referer", embed.getScheme() + "://" + embed.getHost() + "/");
        JSONObject stream = new JSONObject().put("url", media)
                .put("behaviorHints", new JSONObject().put("proxyHeaders", new JSONObject().put("request", request)));
        StreamParser.validatePlayerPayload(stream);
        return stream;
    }

    /** The stream handed to the player must pass the payload checks again. */
    public static void applyStream(JSONObject stream, MediaItem video) throws IOException {
        StreamParser.validatePlayerPayload(stream);
    }
}
