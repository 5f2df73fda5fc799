// Stand-in for app.futures.ArtworkFuture, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.futures;

public interface ArtworkFuture {
}
