package app.compare;

import java.util.Comparator;

import org.json.JSONObject;

/** Kind 1 orders series by their most recent air date, newest first. */
public final class ResultComparator implements Comparator<JSONObject> {
    public final int kind;

    public ResultComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(JSONObject first, JSONObject second) {
        return second.optString("recent_air_date").compareTo(first.optString("recent_air_date"));
    }
}
