// Stand-in for app.concurrent.FutureUtils, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.concurrent;

public class FutureUtils {
    public static <T> T getDone(app.future.ArtworkFuture a0) throws java.util.concurrent.ExecutionException { return null; }
}
