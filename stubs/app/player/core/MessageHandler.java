// Stand-in for a media3 internal that the code names: the interface its implementers override, no behaviour.
package app.player.core;

public interface MessageHandler {
    void handleMessage(int messageType, Object message);
}
