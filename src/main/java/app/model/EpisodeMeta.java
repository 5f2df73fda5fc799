package app.model;

/** What a catalog knows of an item: type (movie, tv, episode), year, external id, season (-1 unknown), episode, genres. */
public final class EpisodeMeta {
    public static final EpisodeMeta EMPTY = new EpisodeMeta("unknown", 0, "", -1, 0, "");

    public final String type;
    public final int year;
    public final String externalId;
    public final int season;
    public final int episode;
    public final String genres;

    public EpisodeMeta(String type, int year, String externalId, int season, int episode, String genres) {
        this.type = type;
        this.year = year;
        this.externalId = externalId;
        this.season = season;
        this.episode = episode;
        this.genres = genres;
    }
}
