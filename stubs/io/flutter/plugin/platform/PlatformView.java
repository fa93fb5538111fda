/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.plugin.platform;

import android.view.View;

import androidx.annotation.Nullable;

/** An Android view shown inside Flutter UI. */
public interface PlatformView {
  @Nullable
  View getView();

  /** Called once the view is no longer shown; releases what it holds. */
  void dispose();
}
