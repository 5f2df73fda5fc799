/*
 * Immutable holder pairing a label, key and link with a JSON object; every field is public and
 * final.
 */
package app.proxy;

import org.json.JSONObject;

public final class MetadataRecord {
    public final String label, key, link;
    public final JSONObject json;

    public MetadataRecord(String label, String key, String link, JSONObject json) {
        this.label = label;
        this.key = key;
        this.link = link;
        this.json = json;
    }
}
