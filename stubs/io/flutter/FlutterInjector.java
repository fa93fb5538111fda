/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import io.flutter.embedding.engine.FlutterJNI;

/** Holds the engine's process-wide dependencies: here, the factory that makes each FlutterJNI. */
public final class FlutterInjector {
  private static FlutterInjector instance;
  private static boolean accessed;

  /** Must be called before the first engine asks for the instance. */
  public static void setInstance(@NonNull FlutterInjector injector) {
    if (accessed) {
      throw new IllegalStateException(
          "Cannot change the FlutterInjector instance once it's been read.");
    }
    instance = injector;
  }

  @NonNull
  public static FlutterInjector instance() {
    accessed = true;
    if (instance == null) {
      instance = new Builder().build();
    }
    return instance;
  }

  @VisibleForTesting
  public static void reset() {
    accessed = false;
    instance = null;
  }

  @NonNull private final FlutterJNI.Factory flutterJniFactory;

  private FlutterInjector(@NonNull FlutterJNI.Factory flutterJniFactory) {
    this.flutterJniFactory = flutterJniFactory;
  }

  @NonNull
  public FlutterJNI.Factory getFlutterJNIFactory() {
    return flutterJniFactory;
  }

  /** Builds a FlutterInjector; an unset factory makes plain FlutterJNI instances. */
  public static final class Builder {
    private FlutterJNI.Factory flutterJniFactory;

    @NonNull
    public Builder setFlutterJNIFactory(@NonNull FlutterJNI.Factory factory) {
      this.flutterJniFactory = factory;
      return this;
    }

    @NonNull
    public FlutterInjector build() {
      return new FlutterInjector(flutterJniFactory != null ? flutterJniFactory : new FlutterJNI.Factory());
    }
  }
}
