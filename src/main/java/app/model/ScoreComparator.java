package app.model;

import android.support.v4.media.session.MediaSessionUtils;

import java.util.Comparator;
import java.util.HashMap;

/** Orders suggested items by their keyword score, highest first. */
public final class ScoreComparator implements Comparator<MediaItem> {
    public final HashMap<String, Integer> score;
    public final int kind;

    public ScoreComparator(HashMap<String, Integer> score, int kind) {
        this.score = score;
        this.kind = kind;
    }

    @Override
    public int compare(MediaItem first, MediaItem second) {
        return Integer.compare(MediaSessionUtils.scoreItem(second, score), MediaSessionUtils.scoreItem(first, score));
    }
}
