// Stand-in for the skip-segment service (api.theintrodb.org/v4/media): looks a title up by tmdb_id or imdb_id (and,
// for a series, season and episode) in stubs/servers/introdb.json and answers its recap, intro and credits markers
// with the duration they were measured on; 404 when it has none.
package servers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class IntroDb {
    private IntroDb() {
    }

    /** The answer to a lookup, or null when the title or episode is unknown. */
    static JSONObject lookup(Map<String, String> query) throws Exception {
        JSONArray titles = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/servers/introdb.json")), StandardCharsets.UTF_8))
                .getJSONArray("titles");
        for (int index = 0; index < titles.length(); index++) {
            JSONObject title = titles.getJSONObject(index);
            if (!String.valueOf(title.get("tmdb_id")).equals(query.get("tmdb_id")) && !title.getString("imdb_id").equals(query.get("imdb_id"))) continue;
            JSONObject answer = new JSONObject().put("type", title.getString("type")).put("tvdb_id", title.getLong("tvdb_id"));
            JSONArray episodes = title.optJSONArray("episodes");
            if (episodes == null) return markers(title, answer);
            for (int episode = 0; episode < episodes.length(); episode++) {
                JSONObject markers = episodes.getJSONObject(episode);
                if (String.valueOf(markers.getInt("season")).equals(query.get("season"))
                        && String.valueOf(markers.getInt("episode")).equals(query.get("episode")))
                    return markers(markers, answer.put("season", markers.getInt("season")).put("episode", markers.getInt("episode")));
            }
        }
        return null;
    }

    private static JSONObject markers(JSONObject from, JSONObject answer) throws JSONException {
        answer.put("group_duration_ms", from.getLong("group_duration_ms"));
        for (String kind : new String[]{"recap", "intro", "credits"}) answer.put(kind, from.optJSONArray(kind) == null ? new JSONArray() : from.getJSONArray(kind));
        return answer;
    }
}
