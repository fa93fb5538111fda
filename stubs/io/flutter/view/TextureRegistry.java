/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.view;

import android.graphics.SurfaceTexture;

import androidx.annotation.NonNull;

/** Hands out textures that platform code draws into and Flutter shows by id. */
public interface TextureRegistry {
  @NonNull
  SurfaceTextureEntry createSurfaceTexture();

  /** One registered texture. */
  interface SurfaceTextureEntry {
    long id();

    @NonNull
    SurfaceTexture surfaceTexture();

    void release();
  }
}
