package app.proxy;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/** Receives a freshly fetched source list (DataStore reconciles its channels with it). */
public interface ResultCallback {
    void migrateSubscription(ArrayList<String> fetched) throws IOException, JSONException;
}
