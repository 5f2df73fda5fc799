package app.handlers;

/** One catalog listing: a media type and title, with a genre and a provider (0 for any) or a search query. */
public final class ContentRequest {
    public final String mediaType;
    public final String title;
    public final int genre;
    public final int provider;
    public final String query;

    public ContentRequest(String mediaType, String title, int genre, int provider, String query) {
        this.mediaType = mediaType;
        this.title = title;
        this.genre = genre;
        this.provider = provider;
        this.query = query;
    }
}
