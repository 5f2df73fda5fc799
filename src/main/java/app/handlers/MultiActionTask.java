/*
 * Groups several small jobs in one class, chosen by kind and by which interface method is called.
 * run does blocking fetches and posts the results with runOnUiThread: kind 0 parses a source list
 * into a UiTask, and any other kind collects season details into a SessionCommandTask. invoke
 * replays a position discontinuity to a Player.Listener. a converts the object in payload into a
 * media3 MediaItem with full metadata before passing it on. target and payload are plain Objects
 * whose real types depend on the constructor and the method used.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.media3.common.MediaItem.ClippingConfiguration;
import androidx.media3.common.MediaItem.ClippingProperties;
import androidx.media3.common.MediaItem.LiveConfiguration;
import androidx.media3.common.MediaItem.RequestMetadata;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;

import app.model.EpisodeMeta;
import app.model.MediaItem;
import app.proxy.SourceFetcher;
import app.proxy.StreamParser;
import app.proxy.TmdbClient;
import app.storage.MetadataCache;
import it.obbemex.tv.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MultiActionTask implements ThrowingRunnable, J.k_2, R0.I_2 {

    public final int kind;
    public final int index;
    public final Object target;
    public final Object payload;

    /**
     * This constructor serves invoke, which reads target and payload as the old and new positions.
     */
    public MultiActionTask(int index, Player.PositionInfo target, Player.PositionInfo payload) {
        this.kind = 2;
        this.index = index;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void a(R0.q_2 controllerInfo) {
        R0.J_2 holder = (R0.J_2) this.target;
        S0.n_2 description = (S0.n_2) this.payload;
        // An empty or null media ID stops the conversion after a warning is logged, and nothing is
        // passed on.
        if (TextUtils.isEmpty(description.a)) {
            J.a_2.C("MediaSessionLegacyStub", "onAddQueueItem(): Media ID shouldn't be empty");
            return;
        }
        int sessionConstant = R0.j_2.a;
        String mediaId = description.a;
        ClippingConfiguration.Builder clippingBuilder = new ClippingConfiguration.Builder();
        java.util.List emptyList = java.util.Collections.emptyList();
        List emptyKeys = Collections.EMPTY_LIST;
        LiveConfiguration.Builder liveBuilder = new LiveConfiguration.Builder();
        RequestMetadata emptyRequest = RequestMetadata.EMPTY;
        String id = mediaId == null ? "" : mediaId;
        S0.z_2 requestBuilder = new S0.z_2(7, false);
        requestBuilder.b = description.q;
        RequestMetadata requestMetadata = new RequestMetadata(requestBuilder);
        CharSequence title = description.b;
        MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
        metadataBuilder.subtitle = description.c;
        metadataBuilder.description = description.d;
        metadataBuilder.m = description.f;
        Bundle extras = null;
        metadataBuilder.userRating = R0.j_2.c(null);
        Bitmap iconBitmap = description.e;
        int folderType = 3;
        if (iconBitmap != null) {
            byte[] artworkData;
            // The bitmap is encoded as PNG, which ignores the quality argument of 0. If the stream
            // fails, artworkData stays null, but artworkDataType is still set to 3.
            try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
                iconBitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                artworkData = stream.toByteArray();
            } catch (IOException e) {
                J.a_2.D("LegacyConversions", "Failed to convert iconBitmap to artworkData", e);
                artworkData = null;
            }
            Integer pictureType = 3;
            metadataBuilder.artworkData = artworkData == null ? null : (byte[]) artworkData.clone();
            metadataBuilder.artworkDataType = pictureType;
        }
        Bundle descriptionExtras = description.p;
        if (descriptionExtras != null) {
            // The extras are copied into a new Bundle, so the key removals below leave the bundle
            // in description.p untouched.
            extras = new Bundle(descriptionExtras);
        }
        if (extras != null && extras.containsKey("android.media.extra.BT_FOLDER_TYPE")) {
            // Known folder types map to themselves; 3 keeps the default, anything else becomes 0.
            long btFolderType = extras.getLong("android.media.extra.BT_FOLDER_TYPE");
            // For example, a stored 5 gives folderType 5 and a stored 9 gives 0.
            if (btFolderType != 0L) {
                if (btFolderType == 1L) {
                    folderType = 1;
                } else if (btFolderType == 2L) {
                    folderType = 2;
                } else if (btFolderType != 3L) {
                    if (btFolderType == 4L) {
                        folderType = 4;
                    } else if (btFolderType == 5L) {
                        folderType = 5;
                    } else if (btFolderType == 6L) {
                        folderType = 6;
                    } else {
                        folderType = 0;
                    }
                }
            } else {
                folderType = 0;
            }
            // The folder type is set only when the key is present, and the key is then removed so
            // it does not reappear among the leftover extras.
            metadataBuilder.folderType = folderType;
            extras.remove("android.media.extra.BT_FOLDER_TYPE");
        }
        metadataBuilder.isBrowsable = Boolean.FALSE;
        if (extras != null && extras.containsKey("androidx.media3.session.EXTRAS_KEY_MEDIA_TYPE_COMPAT")) {
            metadataBuilder.mediaType = (int) extras.getLong("androidx.media3.session.EXTRAS_KEY_MEDIA_TYPE_COMPAT");
            extras.remove("androidx.media3.session.EXTRAS_KEY_MEDIA_TYPE_COMPAT");
        }
        if (extras != null && extras.containsKey("androidx.media.utils.extras.CUSTOM_BROWSER_ACTION_ID_LIST")) {
            ArrayList<String> actionIds = extras.getStringArrayList("androidx.media.utils.extras.CUSTOM_BROWSER_ACTION_ID_LIST");
            // A present key with a null list throws NullPointerException; otherwise the IDs are
            // copied into an unmodifiable list.
            Objects.requireNonNull(actionIds);
            metadataBuilder.supportedCommands = java.util.List.copyOf(actionIds);
        }
        // A title stored in the extras takes precedence, and the description's own title is then
        // kept as displayTitle; without that key the description title becomes the title.
        if (extras != null && extras.containsKey("androidx.media3.mediadescriptioncompat.title")) {
            metadataBuilder.title = extras.getCharSequence("androidx.media3.mediadescriptioncompat.title");
            metadataBuilder.displayTitle = title;
            extras.remove("androidx.media3.mediadescriptioncompat.title");
        } else {
            metadataBuilder.title = title;
        }
        // Only extras left after the handled keys were removed are attached, and an empty
        // remainder is dropped.
        if (extras != null && !extras.isEmpty()) {
            metadataBuilder.extras = extras;
        }
        metadataBuilder.isPlayable = Boolean.TRUE;
        MediaMetadata metadata = new MediaMetadata(metadataBuilder);
        androidx.media3.common.MediaItem item = new androidx.media3.common.MediaItem(id, new ClippingProperties(clippingBuilder), null, new LiveConfiguration(liveBuilder), metadata, requestMetadata);
        // The single built item goes to holder.g.j together with controllerInfo. The return value
        // is then passed, with a record of holder, controllerInfo and index, to its own a method.
        J1.y_2 armorFuture = holder.g.j(controllerInfo, java.util.List.of(item));
        C0.q_2 controllerRecord = new C0.q_2(holder, controllerInfo, this.index);
        armorFuture.a(new J1.t_2(0, armorFuture, controllerRecord), J1.r_2.INSTANCE);
    }

    /**
     * Reports the discontinuity by its reason alone, then with the old and new positions.
     */
    @Override
    public void invoke(Object obj) {
        // target and payload hold the old and new positions as the PositionInfo constructor stored
        // them.
        Player.PositionInfo oldPosition = (Player.PositionInfo) this.target;
        Player.PositionInfo newPosition = (Player.PositionInfo) this.payload;
        Player.Listener callback = (Player.Listener) obj;

        int index = this.index;
        callback.onPositionDiscontinuity(index);
        callback.onPositionDiscontinuity(index, oldPosition, newPosition);
    }

    @Override
    public void run() throws java.io.IOException, JSONException {
        int i;
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.target;
                String str = (String) this.payload;
                Object sharedState = SourceFetcher.INSTANCE;
                // Fetches the URL following redirects, parses the response text into MediaItems
                // and hands them with index to a UiTask. An IOException or JSONException
                // propagates to the caller of run.
                ArrayList<MediaItem> parsedItems = StreamParser.parseSourceList(SourceFetcher.fetchWithRedirects(str, "", true).message);
                i = this.index;
                mainActivity.runOnUiThread(new UiTask(mainActivity, parsedItems, str, i));
                break;
            }
            default: {
                MainActivity mainActivity2 = (MainActivity) this.target;
                MediaItem mediaItem = (MediaItem) this.payload;
                MetadataCache config = mainActivity2.catalogConfig;
                EpisodeMeta episodeMeta = mediaItem.meta;
                // Details are cached per title under "detail:" plus the external ID. Only a cache
                // miss triggers a TmdbClient fetch against the configured API base, and the
                // fetched JSON is stored for later calls.
                JSONObject cachedDetail = config.getPage("detail:" + episodeMeta.externalId);
                if (cachedDetail == null) {
                    Object tmdbCache = TmdbClient.cache;
                    TmdbClient tmdbClient = new TmdbClient(mainActivity2.catalogConfig.getApiBase());
                    cachedDetail = tmdbClient.fetchDetail(mediaItem);
                    mainActivity2.catalogConfig.putPage("detail:" + episodeMeta.externalId, cachedDetail);
                }
                JSONArray seasons = cachedDetail.optJSONArray("seasons");
                ArrayList<Integer> numbers = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                if (seasons != null) {
                    for (int i3 = 0; i3 < seasons.length(); i3++) {
                        JSONObject jSONObject = seasons.optJSONObject(i3);
                        if (jSONObject != null) {
                            int seasonNumber = jSONObject.optInt("season_number", -1);
                            int episodeCount = jSONObject.optInt("episode_count");
                            // Keeps seasons numbered 0 or more that have at least one episode.
                            // {season_number 1, episode_count 8} is kept, while {season_number 3,
                            // episode_count 0} and an entry without season_number (read as -1) are
                            // dropped. numbers and names grow together, so their indexes match.
                            if (seasonNumber >= 0 && episodeCount > 0) {
                                numbers.add(jSONObject.getInt("season_number"));
                                // A missing name falls back to "Stagione " plus the number, for
                                // example "Stagione 2".
                                String statusText = jSONObject.optString("name", "Stagione " + numbers.get(numbers.size() - 1));
                                names.add(statusText);
                            }
                        }
                    }
                }
                int i4 = this.index;
                MainActivity finalActivity = mainActivity2;
                // An item without usable seasons still posts the task, with two empty lists.
                mainActivity2.runOnUiThread(new SessionCommandTask(finalActivity, i4, numbers, mediaItem, names));
                break;
            }
        }
    }

    /**
     * kind selects the run branch: 0 expects a MainActivity and a URL String, and any other value
     * expects a MainActivity and a MediaItem.
     */
    public MultiActionTask(Object target, Object payload, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.index = index;
    }
}
