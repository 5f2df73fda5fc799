package app.handlers;

/** The skip-segment query of one title: the id parameter and its value, the type, and for series the season and episode. */
public final class MediaRequest {
    public final String idParam;
    public final String idValue;
    public final String type;
    public final int season;
    public final int episode;

    public MediaRequest(String idParam, String idValue, String type, int season, int episode) {
        this.idParam = idParam;
        this.idValue = idValue;
        this.type = type;
        this.season = season;
        this.episode = episode;
    }
}
