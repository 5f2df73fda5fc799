/*
 * Parses one release entry of a JSON update feed and decides whether to offer it. parseUpdate
 * checks the schema and returns null when release is null. Otherwise the constructor builds an
 * UpdateRelease and rejects bad numbers, names, hashes or download links with
 * IllegalArgumentException. parseUpdate returns the release only when it is newer than the
 * installed version and the device meets its minimum SDK.
 */
package app.update;

import android.os.Build;

import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateRelease {
    public final int versionCode;
    public final int minSdk;
    public final long bytes;
    public final String versionName;
    public final String url;
    public final String sha256;

    public UpdateRelease(JSONObject release) throws JSONException {
        versionCode = readVersionNumber("versionCode", release);
        minSdk = readVersionNumber("minSdk", release);
        bytes = release.getLong("bytes");
        versionName = release.getString("versionName");
        url = release.getString("url");
        sha256 = release.getString("sha256");
        // Accepted ranges: versionCode is positive, minSdk is at least Android N, and size runs
        // from 1 byte to 150 MiB. versionName has two to four dotted numeric parts with an
        // optional -/+ suffix and at most 64 chars. sha256 is exactly 64 lowercase hex digits.
        if (versionCode <= 0
                || minSdk < Build.VERSION_CODES.N
                || bytes <= 0 || bytes > 150L * 1024L * 1024L
                || !versionName.matches("[0-9]+(?:\\.[0-9]+){1,3}(?:[-+][A-Za-z0-9.-]+)?")
                || versionName.length() > 64
                || !sha256.matches("[a-f0-9]{64}")) {
            throw new IllegalArgumentException("Feed aggiornamenti non valido");
        }
        // Only plain HTTPS links to an .apk in one of the allowed release locations are accepted.
        try {
            // A malformed URL, or a null path reaching startsWith, throws here. The catch routes
            // that to the same final throw as a failed check.
            URI uri = URI.create(url);
            String host = uri.getHost();
            String path = uri.getRawPath();
            boolean officialPath = ("github.com".equals(host)
                    && path.startsWith("/example-org/example-app/releases/download/"))
                    || ("updates.example".equals(host) && path.startsWith("/updates/apk/"));
            boolean debugPackagePath = "downloads.example".equals(host)
                    && path != null && path.matches("/ExampleApp-[0-9.]+-debug\\.apk");
            if ("https".equals(uri.getScheme()) && uri.getUserInfo() == null
                    && (uri.getPort() == -1 || uri.getPort() == 443)
                    && uri.getFragment() == null && uri.getRawQuery() == null
                    && path != null && !path.contains("%") && !path.contains("..")
                    && path.endsWith(".apk") && (officialPath || debugPackagePath)) {
                return;
            }
        } catch (Exception ignored) {
        }
        throw new IllegalArgumentException("Feed aggiornamenti non valido");
    }

    public static int readVersionNumber(String key, JSONObject source) throws JSONException {
        Object value = source.get(key);
        if (!(value instanceof Number)) throw new IllegalArgumentException("Numero versione non valido");
        Number number = (Number) value;
        long parsed = number.longValue();
        // Rejects negative numbers, numbers above Integer.MAX_VALUE and fractional numbers. For
        // example, 3.5 gives longValue 3 but doubleValue 3.5, so it fails.
        if (parsed < 0 || parsed > Integer.MAX_VALUE || number.doubleValue() != parsed) {
            throw new IllegalArgumentException("Numero versione non valido");
        }
        return (int) parsed;
    }

    public static UpdateRelease parseUpdate(int installedVersion, int deviceSdk, String manifestJson) throws JSONException {
        JSONObject root = new JSONObject(manifestJson);
        if (root.getInt("schema") != 1) throw new IllegalArgumentException("Feed non supportato");
        if (root.isNull("release")) return null;
        UpdateRelease release = new UpdateRelease(root.getJSONObject("release"));
        // With installed version 41, versionCode 41 returns null. versionCode 42 with minSdk 26 on
        // a device at SDK 24 also returns null.
        return (release.versionCode <= installedVersion || release.minSdk > deviceSdk) ? null : release;
    }
}
