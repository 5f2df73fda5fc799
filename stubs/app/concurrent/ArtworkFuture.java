// Stand-in for app.concurrent.ArtworkFuture, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.concurrent;

public class ArtworkFuture {
}
