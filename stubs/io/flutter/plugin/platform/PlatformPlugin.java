/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.plugin.platform;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

/** Serves an engine's platform channel for one Activity. */
public class PlatformPlugin {
  @NonNull private final Activity activity;
  @NonNull private final PlatformChannel platformChannel;

  public PlatformPlugin(@NonNull Activity activity, @NonNull PlatformChannel platformChannel) {
    this.activity = activity;
    this.platformChannel = platformChannel;
  }
}
