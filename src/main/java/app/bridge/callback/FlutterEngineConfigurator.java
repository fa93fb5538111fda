/*
 * Declares one callback that receives a FlutterEngine, which must not be null.
 */
package app.bridge.callback;

import io.flutter.embedding.engine.FlutterEngine;

import org.jetbrains.annotations.NotNull;

public interface FlutterEngineConfigurator {
    void configure(@NotNull FlutterEngine engine);
}
