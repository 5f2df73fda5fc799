// Stand-in for the catalog backend (catalog.example and catalog-fallback.example, /api/catalog?path=...): answers
// the paths TmdbClient sends from the invented titles in stubs/servers/catalog.json, filtering, sorting and paging
// them, and refuses a request whose bearer token is not a signed-in, non-anonymous user's token of the auth stand-in.
package servers;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CatalogBackend {
    private static final int PAGE_SIZE = 20;

    private CatalogBackend() {
    }

    /** Whether the bearer token is a signed-in, non-anonymous user's ID token of the auth stand-in. */
    static boolean signedIn(String authorization) {
        String token = authorization == null || !authorization.startsWith("Bearer ") ? null : authorization.substring(7);
        FirebaseUser user = token == null ? null : FirebaseAuth.Accounts.userForIdToken(token);
        return user != null && !user.isAnonymous() && user.isEmailVerified();
    }

    /** The answer to the request's path, or null when it names nothing the catalog holds. */
    static JSONObject answer(Map<String, String> query) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/servers/catalog.json")), StandardCharsets.UTF_8));
        return route(data, String.valueOf(query.get("path")).substring(1).split("/"), query);
    }

    private static JSONObject route(JSONObject data, String[] path, Map<String, String> query) throws JSONException {
        String first = path[0];
        if (path.length == 1 && first.equals("configuration")) return new JSONObject().put("images", data.getJSONObject("configuration").getJSONObject("images"));
        if (path.length == 3 && first.equals("genre") && path[2].equals("list")) {
            JSONArray genres = data.getJSONObject("genres").optJSONArray(path[1]);
            return genres == null ? null : new JSONObject().put("genres", genres);
        }
        if (path.length == 3 && first.equals("watch") && path[1].equals("providers")) return new JSONObject().put("results", data.getJSONArray("providers"));
        if (path.length == 3 && first.equals("trending")) return page(listed(data, path[1], query, "popularity.desc"), 1);
        if (path.length == 2 && (first.equals("discover") || first.equals("search"))) {
            List<JSONObject> titles = listed(data, path[1], query, first.equals("search") ? "popularity.desc" : query.getOrDefault("sort_by", "popularity.desc"));
            if (first.equals("search")) {
                String words = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                titles.removeIf(title -> !name(title).toLowerCase(Locale.ROOT).contains(words));
            }
            return page(titles, Integer.parseInt(query.getOrDefault("page", "1")));
        }
        JSONObject title = path.length >= 2 ? find(data, first, path[1]) : null;
        if (title == null) return null;
        if (path.length == 2) return detail(title, query.getOrDefault("append_to_response", ""));
        if (path.length == 4 && path[2].equals("season")) {
            JSONArray seasons = title.optJSONArray("seasons");
            for (int index = 0; seasons != null && index < seasons.length(); index++) {
                JSONObject season = seasons.getJSONObject(index);
                if (String.valueOf(season.getInt("season_number")).equals(path[3])) return season;
            }
        }
        return null;
    }

    /** The titles of a type ("all" for every type) that pass the discover filters, sorted as asked. */
    private static List<JSONObject> listed(JSONObject data, String type, Map<String, String> query, String sort) throws JSONException {
        List<JSONObject> titles = new ArrayList<>();
        JSONArray all = data.getJSONArray("titles");
        for (int index = 0; index < all.length(); index++) {
            JSONObject title = all.getJSONObject(index);
            if ((type.equals("all") || type.equals(title.getString("media_type"))) && matches(title, query)) titles.add(title);
        }
        String[] order = sort.split("\\.");
        String field = order[0].equals("primary_release_date") ? "release_date" : order[0];
        Comparator<JSONObject> comparator = Comparator.comparing(title -> title.optString(field));
        if (!field.endsWith("date")) comparator = Comparator.comparingDouble(title -> title.optDouble(field, 0));
        titles.sort("asc".equals(order.length > 1 ? order[1] : "desc") ? comparator : comparator.reversed());
        return titles;
    }

    private static boolean matches(JSONObject title, Map<String, String> query) throws JSONException {
        for (Map.Entry<String, String> filter : query.entrySet()) {
            String key = filter.getKey(), value = filter.getValue();
            boolean pass = true;
            if (key.equals("with_genres")) for (String genre : value.split(",")) pass &= contains(title.getJSONArray("genre_ids"), genre);
            else if (key.equals("with_watch_providers")) {
                pass = false;
                for (String provider : value.split("\\|")) pass |= contains(title.getJSONArray("providers"), provider);
            } else if (key.equals("vote_count.gte")) pass = title.getInt("vote_count") >= Integer.parseInt(value);
            else if (key.endsWith("date.gte") || key.endsWith("date.lte")) {
                boolean atLeast = key.endsWith("gte");
                pass = false;
                for (String date : dates(title, key.startsWith("air_date"))) pass |= atLeast ? date.compareTo(value) >= 0 : date.compareTo(value) <= 0;
            }
            if (!pass) return false;
        }
        return true;
    }

    /** A film's release date, or a series' first air date (its episodes' air dates when asked). */
    private static List<String> dates(JSONObject title, boolean episodes) throws JSONException {
        List<String> dates = new ArrayList<>();
        JSONArray seasons = title.optJSONArray("seasons");
        if (!episodes || seasons == null) dates.add(title.optString(title.has("title") ? "release_date" : "first_air_date"));
        for (int index = 0; episodes && seasons != null && index < seasons.length(); index++) {
            JSONArray list = seasons.getJSONObject(index).getJSONArray("episodes");
            for (int episode = 0; episode < list.length(); episode++) dates.add(list.getJSONObject(episode).getString("air_date"));
        }
        return dates;
    }

    private static boolean contains(JSONArray values, String value) {
        for (int index = 0; index < values.length(); index++) if (String.valueOf(values.opt(index)).equals(value)) return true;
        return false;
    }

    private static String name(JSONObject title) {
        return title.optString(title.has("title") ? "title" : "name");
    }

    private static JSONObject find(JSONObject data, String type, String id) throws JSONException {
        JSONArray all = data.getJSONArray("titles");
        for (int index = 0; index < all.length(); index++) {
            JSONObject title = all.getJSONObject(index);
            if (title.getString("media_type").equals(type) && String.valueOf(title.getLong("id")).equals(id)) return title;
        }
        return null;
    }

    private static JSONObject page(List<JSONObject> titles, int page) throws JSONException {
        JSONArray results = new JSONArray();
        for (int index = (page - 1) * PAGE_SIZE; index >= 0 && index < Math.min(titles.size(), page * PAGE_SIZE); index++) {
            JSONObject item = new JSONObject(titles.get(index).toString());
            for (String internal : Arrays.asList("seasons", "providers", "imdb_id")) item.remove(internal);
            results.put(item);
        }
        return new JSONObject().put("results", results).put("total_pages", (titles.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private static JSONObject detail(JSONObject title, String append) throws JSONException {
        JSONObject detail = new JSONObject(title.toString());
        detail.remove("providers");
        if (append.contains("external_ids")) detail.put("external_ids", new JSONObject().put("imdb_id", detail.remove("imdb_id")));
        JSONArray seasons = title.optJSONArray("seasons");
        if (seasons == null) return detail;
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        JSONArray summaries = new JSONArray();
        JSONObject last = null;
        for (int index = 0; index < seasons.length(); index++) {
            JSONObject season = seasons.getJSONObject(index);
            JSONArray episodes = season.getJSONArray("episodes");
            summaries.put(new JSONObject().put("season_number", season.getInt("season_number")).put("name", season.getString("name"))
                    .put("air_date", season.getString("air_date")).put("episode_count", episodes.length()));
            for (int episode = 0; episode < episodes.length(); episode++) {
                JSONObject aired = episodes.getJSONObject(episode);
                if (aired.getString("air_date").compareTo(today) <= 0)
                    last = new JSONObject(aired.toString()).put("season_number", season.getInt("season_number"));
            }
        }
        return detail.put("seasons", summaries).put("last_episode_to_air", last);
    }
}
