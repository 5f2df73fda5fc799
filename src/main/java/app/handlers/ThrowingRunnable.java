package app.handlers;

/** Lavoro in background che può lanciare eccezioni (checked). */
public interface ThrowingRunnable {
    /**
     * Only IOException and JSONException may escape. Any other checked exception must be wrapped.
     */
    void run() throws java.io.IOException, org.json.JSONException;
}
