/*
 * Receives frames captured by VideoPlayerCore and passes each usable bitmap to
 * ASMediaPlayer.applyCoverBitmap as the player's cover. A null bitmap is ignored, and a frame that
 * arrives while the player is playing is dropped. When id "1" is dispatched, the frame and both
 * rectangles go to the dispatcher instead.
 */
package com.talvovex.player;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.video.VideoPlayerCore;

public class CoverFrameCaptureListener implements VideoPlayerCore.FrameCaptureListener {
  private static transient ISurgeon $surgeonFlag;
  final ASMediaPlayer player;

  @Override
  public void onFrameCaptured(Rect srcRect, Rect dstRect, Bitmap bitmap) {
    ISurgeon surgeon = $surgeonFlag;
    if (!InstrumentAPI.support(surgeon, "1")) {
      if (bitmap != null && !this.player.isPlaying()) {
        ASMediaPlayer.applyCoverBitmap(this.player, bitmap);
      }

    } else {
      surgeon.surgeon$dispatch("1", new Object[]{this, srcRect, dstRect, bitmap});
    }
  }

  CoverFrameCaptureListener(ASMediaPlayer player) {
    this.player = player;
  }
}
