// Stand-in for Firebase's FirebaseApp (firebase-common is not served): named apps made from options, in this process.
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseApp {
    private static final Map<String, FirebaseApp> APPS = new HashMap<>();

    private final String name;
    private final FirebaseOptions options;
    private final Context context;

    private FirebaseApp(Context context, FirebaseOptions options, String name) {
        this.context = context;
        this.options = options;
        this.name = name;
    }

    /** An app already made under this name is returned as it is. */
    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        // Unlike Firebase, which throws IllegalStateException when the name is already taken, a
        // repeat call here returns the existing app and ignores the new options and context.
        FirebaseApp app = APPS.get(name);
        if (app == null) {
            app = new FirebaseApp(context.getApplicationContext(), options, name);
            APPS.put(name, app);
        }
        return app;
    }

    public static synchronized FirebaseApp getInstance(String name) {
        FirebaseApp app = APPS.get(name);
        if (app == null) throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
        return app;
    }

    public String getName() {
        return name;
    }

    public FirebaseOptions getOptions() {
        return options;
    }

    public Context getApplicationContext() {
        return context;
    }
}
