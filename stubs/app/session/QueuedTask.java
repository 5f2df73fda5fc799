// Stand-in for a media3 session internal that the code names: a command that runs when the controller's queue reaches it.
package app.session;

public interface QueuedTask {
    void run();
}
