package app.model;

import org.json.JSONObject;

/**
 * Fields are final and stored exactly as passed, without validation or null checks; DataStore
 * matches items by url alone.
 */
public final class MediaItem {
    public final EpisodeMeta identity;
    public final String url;
    public final String title;
    public final String poster;
    public final String kind;
    public final String subtitle;
    public final String referrer;
    public final JSONObject target;

    public MediaItem(String url, String title, String subtitle, String kind, String poster, String referrer,
            JSONObject target, EpisodeMeta identity) {
        this.url = url;
        this.title = title;
        this.subtitle = subtitle;
        this.kind = kind;
        this.poster = poster;
        this.referrer = referrer;
        this.target = target;
        this.identity = identity;
    }
}
