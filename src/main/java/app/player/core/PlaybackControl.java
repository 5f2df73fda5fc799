package app.player.core;

/**
 * Sends empty message 2 to the player's playback handler, but only while player.messagesEnabled is
 * true.
 */
public final class PlaybackControl {
   public final ExoPlayerImpl player;

   public PlaybackControl(ExoPlayerImpl player) {
      this.player = player;
   }

   public final void sendStopMessage() {
      if (player.messagesEnabled) {
         player.playbackHandler.sendEmptyMessage(2);
      }

   }
}
