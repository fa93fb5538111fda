/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.embedding.engine.renderer;

/** Told when Flutter UI starts and stops being shown. */
public interface FlutterUiDisplayListener {
  void onFlutterUiDisplayed();

  void onFlutterUiNoLongerDisplayed();
}
