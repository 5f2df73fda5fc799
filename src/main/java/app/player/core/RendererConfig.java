package app.player.core;

import app.source.MediaSourceHolder;

/**
 * Immutable tuple of renderer, track and format indexes together with a MediaSourceHolder; all
 * four are fixed at construction.
 */
public final class RendererConfig {
   public final int rendererIndex;
   public final int trackIndex;
   public final int formatIndex;
   public final MediaSourceHolder mediaSource;

   public RendererConfig(int rendererIndex, int trackIndex, int formatIndex, MediaSourceHolder mediaSource) {
      this.rendererIndex = rendererIndex;
      this.trackIndex = trackIndex;
      this.formatIndex = formatIndex;
      this.mediaSource = mediaSource;
   }
}
