/*
 * Builds a new EpisodeMeta from an episode and its series without changing either; type, season
 * and episode always come from the episode.
 */
package app.util;

import app.model.EpisodeMeta;

/** Merges what a series page knows of an episode with what the current item knows of the series. */
public abstract class FutureUtils {
    /** The episode's own numbers win; the series fills the year, id and genres the episode lacks. */
    public static EpisodeMeta mergeMeta(EpisodeMeta episode, EpisodeMeta series) {
        // A year of 0 or less, an empty id or empty genres count as missing, and then the series
        // value is used.
        return new EpisodeMeta(episode.type, episode.year > 0 ? episode.year : series.year,
                episode.externalId.isEmpty() ? series.externalId : episode.externalId, episode.season, episode.episode,
                episode.genres.isEmpty() ? series.genres : episode.genres);
    }
}
