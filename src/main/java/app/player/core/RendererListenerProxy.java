/*
 * Fans out video-frame and camera-motion callbacks to up to two listeners each. One pair is set
 * directly through messages, and the other pair is taken from a CameraMotionHolder delivered by
 * message. handleMessage is the only code here that changes these four fields. Each forwarding
 * method calls the holder-supplied listener first and the direct one second, and skips any
 * listener that is null.
 */
package app.player.core;

import app.media.DecoderInput;
import app.camera.CameraMotionHolder;
import app.camera.CameraMotionListener;
import app.video.VideoRendererEventListener;

import android.media.MediaFormat;

public final class RendererListenerProxy implements VideoRendererEventListener, CameraMotionListener, MessageHandler {
  public VideoRendererEventListener videoListener;
  public CameraMotionListener cameraListener;
  public VideoRendererEventListener surfaceVideoListener;
  public CameraMotionListener surfaceCameraListener;

  @Override
  public final void onCameraMotion(long timeUs, float[] values) {
    CameraMotionListener cameraMotionListener = surfaceCameraListener;
    if (cameraMotionListener != null) {
      cameraMotionListener.onCameraMotion(timeUs, values);
    }
    CameraMotionListener cameraMotionListener2 = cameraListener;
    if (cameraMotionListener2 != null) {
      cameraMotionListener2.onCameraMotion(timeUs, values);
    }
  }

  @Override
  public final void handleMessage(int messageType, Object message) {
    // Type 7 sets the direct video listener, type 8 sets the direct camera listener and type 10000
    // replaces both holder listeners. Any other type is ignored, and each message is cast to the
    // type its slot expects.
    if (messageType != 7) {
      if (messageType != 8) {
         if (messageType == 10000) {
            CameraMotionHolder holder = (CameraMotionHolder)message;
            // A null holder clears both holder-supplied listeners together, leaving the direct
            // ones in place.
            if (holder == null) {
               this.surfaceVideoListener = null;
               this.surfaceCameraListener = null;
            } else {
               this.surfaceVideoListener = holder.getVideoFrameMetadataListener();
               this.surfaceCameraListener = holder.getCameraMotionListener();
            }
         }
      } else {
         this.cameraListener = (CameraMotionListener)message;
      }
   } else {
      this.videoListener = (VideoRendererEventListener)message;
   }

   }

  @Override
  public final void onCameraMotionReset() {
    CameraMotionListener cameraMotionListener = surfaceCameraListener;
    if (cameraMotionListener != null) {
      cameraMotionListener.onCameraMotionReset();
    }
    CameraMotionListener cameraMotionListener2 = cameraListener;
    if (cameraMotionListener2 != null) {
      cameraMotionListener2.onCameraMotionReset();
    }
  }

  @Override
  public final void onVideoFrameAboutToBeRendered(
      long presentationTimeUs,
      long releaseTimeNs,
      DecoderInput format,
      MediaFormat mediaFormat) {
    VideoRendererEventListener videoRendererEventListener =
        surfaceVideoListener;
    // The same frame data goes unchanged to both listeners, so either one can be absent without
    // affecting the other.
    if (videoRendererEventListener != null) {
      videoRendererEventListener.onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format, mediaFormat);
    }
    VideoRendererEventListener videoRendererEventListener2 =
        videoListener;
    if (videoRendererEventListener2 != null) {
      videoRendererEventListener2
          .onVideoFrameAboutToBeRendered(
              presentationTimeUs,
              releaseTimeNs,
              format,
              mediaFormat);
    }
  }
}
