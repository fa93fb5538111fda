/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.embedding.android;

import androidx.annotation.NonNull;

/** An app component (such as an Activity) that holds an engine alone until it lets it go. */
public interface ExclusiveAppComponent<T> {
  /** Called when another component takes the engine. */
  void detachFromFlutterEngine();

  @NonNull
  T getAppComponent();
}
