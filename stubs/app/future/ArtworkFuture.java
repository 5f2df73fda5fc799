// Stand-in for app.future.ArtworkFuture, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.future;

public class ArtworkFuture {
}
