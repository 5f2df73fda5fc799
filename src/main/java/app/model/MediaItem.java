/*
 * Immutable record of one catalog entry: its title, a stream or page URL, a group, optional
 * subtitle, poster, backdrop and referrer URLs, a kind string and episode metadata. The shorter
 * constructors each delegate to the next longer one, filling in empty strings, kind "video" and
 * EpisodeMeta.EMPTY, so the longest constructor sets every field. The predicates classify the
 * entry from kind and from meta's type, season and episode.
 */
package app.model;

public final class MediaItem {
    public final EpisodeMeta meta;
    public final String url;
    public final String title;
    public final String group;
    public final String poster;
    public final String backdrop;
    public final String kind;
    public final String subtitle;
    public final String referrer;

    public MediaItem(String title, String url, String group) {
        this(title, url, group, "", "video", "");
    }

    public MediaItem(String title, String url, String group, String subtitle, String kind, String referrer) {
        this(title, url, group, subtitle, kind, referrer, "");
    }

    public MediaItem(String title, String url, String group, String subtitle, String kind, String referrer, String poster) {
        this(title, url, group, subtitle, kind, referrer, poster, EpisodeMeta.EMPTY);
    }

    public MediaItem(String title, String url, String group, String subtitle, String kind, String referrer, String poster,
            EpisodeMeta meta) {
        this(title, url, group, subtitle, kind, referrer, poster, meta, "");
    }

    public MediaItem(String title, String url, String group, String subtitle, String kind, String referrer, String poster,
            EpisodeMeta meta, String backdrop) {
        this.url = url;
        this.title = title;
        this.group = group;
        this.subtitle = subtitle;
        this.kind = kind;
        this.poster = poster;
        this.referrer = referrer;
        this.meta = meta;
        this.backdrop = backdrop;
    }

    public boolean isSeries() {
        return "tv".equals(meta.type);
    }

    /**
     * An episode needs a non-negative season and an episode number of at least 1, so season 0
     * episode 1 qualifies, while season -1 or episode 0 does not.
     */
    public boolean isEpisode() {
        return "episode".equals(meta.type) && meta.season >= 0 && meta.episode > 0;
    }

    public boolean isPlayable() {
        return "video".equals(kind);
    }

    public boolean needsResolve() {
        return "page".equals(kind);
    }
}
