/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.TextureRegistry;

/** Platform code that an engine attaches to itself and detaches when it is done. */
public interface FlutterPlugin {
  void onAttachedToEngine(@NonNull FlutterPluginBinding binding);

  void onDetachedFromEngine(@NonNull FlutterPluginBinding binding);

  /** What a plugin gets from the engine it is attached to. */
  class FlutterPluginBinding {
    private final Context applicationContext;
    private final FlutterEngine flutterEngine;
    private final BinaryMessenger binaryMessenger;
    private final TextureRegistry textureRegistry;

    public FlutterPluginBinding(
        @NonNull Context applicationContext,
        @NonNull FlutterEngine flutterEngine,
        @NonNull BinaryMessenger binaryMessenger,
        @NonNull TextureRegistry textureRegistry) {
      this.applicationContext = applicationContext;
      this.flutterEngine = flutterEngine;
      this.binaryMessenger = binaryMessenger;
      this.textureRegistry = textureRegistry;
    }

    @NonNull
    public Context getApplicationContext() {
      return applicationContext;
    }

    @NonNull
    public FlutterEngine getFlutterEngine() {
      return flutterEngine;
    }

    @NonNull
    public BinaryMessenger getBinaryMessenger() {
      return binaryMessenger;
    }

    @NonNull
    public TextureRegistry getTextureRegistry() {
      return textureRegistry;
    }
  }
}
