/*
 * Runs a catalog filter action on the main activity: action picks the behaviour and type names the
 * catalog, where "movie" selects the film settings and any other value the series ones. Actions 0
 * and 1 both navigate to type. Actions 2 and 3 build a single-choice dialog of genres or platforms
 * whose first row means no filter, and FilterPickListener handles the pick. Any other action
 * switches the personal tab and re-renders.
 */
package app.handlers;

import it.obbemex.tv.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.player.DialogBuilder;

public final class FilterDialogTask implements Runnable {
    public final int action;
    public final MainActivity activity;
    public final String type;

    public FilterDialogTask(MainActivity activity, String type, int action) {
        this.action = action;
        this.activity = activity;
        this.type = type;
    }

    @Override
    public final void run() {
        switch(action) {
            case 0:
                activity.navigate(type);
                break;
            case 1:
                activity.navigate(type);
                break;
            case 2: {
                // ids and names stay parallel, so index k in one matches index k in the other,
                // starting with id 0 for the all-genres row.
                ArrayList ids = new ArrayList();
                ArrayList names = new ArrayList();
                ids.add(Integer.valueOf(0));
                names.add("Tutti i generi");
                // catalogConfig.snapshot must be a JSONObject. Any type other than "movie" reads the
                // TV genre list.
                JSONObject genres = ((JSONObject) activity.catalogConfig.snapshot)
                        .optJSONObject(type.equals("movie") ? "movieGenres" : "tvGenres");
                JSONArray genreList = genres == null ? null : genres.optJSONArray("genres");
                if(genreList != null) {
                    for(int i = 0; i < genreList.length(); i++) {
                        JSONObject genre = genreList.optJSONObject(i);
                        // Entries that are not objects or have no positive id are skipped, so id 0
                        // stays unique to the first row; for example, [{id:28,name:"A"},{id:0}]
                        // gives ids [0, 28].
                        if(genre != null && genre.optInt("id") > 0) {
                            ids.add(Integer.valueOf(genre.optInt("id")));
                            names.add(genre.optString("name"));
                        }
                    }
                }
                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.title = type.equals("movie") ? "Generi dei film" : "Generi delle serie";
                // The checked row is the index of the current genre id in ids. With current genre
                // 28 and ids [0, 28] it is 1, and an id not in the list yields -1.
                dialog.setItems((String[]) names.toArray(new String[0]),
                        ids.indexOf(type.equals("movie") ? activity.movieGenre : activity.tvGenre),
                        new FilterPickListener(activity, type, ids));
                dialog.negativeText = "Chiudi";
                dialog.negativeListener = null;
                dialog.show();
                break;
            }
            case 3: {
                ArrayList providers = activity.providerList(type);
                ArrayList names = new ArrayList();
                names.add("Tutte le piattaforme");
                int size = providers.size();
                // Row 0 is the all-platforms entry, so selected stays 0 unless a provider matches
                // the current one.
                int selected = 0;
                for(int i = 0; i < size; i++) {
                    JSONObject provider = (JSONObject) providers.get(i);
                    names.add(provider.optString("provider_name"));
                    if(provider.optInt("provider_id") == (type.equals("movie") ? activity.movieProvider : activity.tvProvider)) {
                        // names already holds the header, so provider i sits on row i + 1, and if
                        // several providers share the id the last match wins; for example, ids [8,
                        // 337] with current 337 give 2.
                        selected = names.size() - 1;
                    }
                }
                DialogBuilder dialog = new DialogBuilder(activity);
                dialog.title = type.equals("movie") ? "Piattaforme · Film" : "Piattaforme · Serie";
                dialog.setItems((String[]) names.toArray(new String[0]), selected,
                        new FilterPickListener(activity, providers, type));
                dialog.negativeText = "Chiudi";
                dialog.negativeListener = null;
                dialog.show();
                break;
            }
            default:
                activity.personalTab = type;
                activity.render();
        }
    }
}
