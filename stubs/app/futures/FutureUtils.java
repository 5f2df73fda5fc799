// Stand-in for app.futures.FutureUtils, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.futures;

public class FutureUtils {
    public static <T> T getDone(app.concurrent.ArtworkFuture a0) throws java.util.concurrent.ExecutionException { return null; }
}
