// Stand-in for app.worker.ItemConsumer, a library internal that the code names: plain, the members its callers use, no behaviour.
package app.worker;

public interface ItemConsumer {
    default <T> T accept(app.future.ArtworkFuture a0) { return null; }
}
