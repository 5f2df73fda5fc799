package app.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A random id for this installation, kept in its preferences. */
public final class DeviceInfo {
    public static synchronized String deviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
