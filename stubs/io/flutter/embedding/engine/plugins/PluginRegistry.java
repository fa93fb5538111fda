/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.embedding.engine.plugins;

import androidx.annotation.NonNull;

/** The plugins attached to one engine. */
public interface PluginRegistry {
  /** Attaches the plugin to the engine; a plugin of a class already present is not added again. */
  void add(@NonNull FlutterPlugin plugin);

  boolean has(@NonNull Class<? extends FlutterPlugin> pluginClass);

  void remove(@NonNull Class<? extends FlutterPlugin> pluginClass);

  void removeAll();
}
