/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * One engine: its FlutterJNI, messenger, renderer, platform channel and plugins. The stand-in runs
 * no Dart code: channel messages reach the handlers registered in this process.
 */
public class FlutterEngine {
  /** The version of the Flutter framework built into the app; none is built into the stand-in. */
  private static final String AION_FRAMEWORK_VERSION = "";

  @NonNull private final FlutterJNI flutterJNI;
  @NonNull private final DartExecutor dartExecutor;
  @NonNull private final FlutterRenderer renderer;
  @NonNull private final PlatformChannel platformChannel;
  @NonNull private final FlutterEngineConnectionRegistry pluginRegistry;
  /** Native pages now shown, by unique id, with their urls. */
  private final Map<String, String> shownNativePages = new HashMap<>();

  public FlutterEngine(@NonNull Context context) {
    final Context appContext =
        context.getApplicationContext() != null ? context.getApplicationContext() : context;
    this.flutterJNI = FlutterInjector.instance().getFlutterJNIFactory().provideFlutterJNI();
    flutterJNI.loadLibrary(appContext);
    this.dartExecutor = new DartExecutor();
    this.renderer = new FlutterRenderer(flutterJNI);
    this.platformChannel = new PlatformChannel(dartExecutor);
    if (flutterJNI.isDynamicPlatformUiThreadEnabled()) {
      DynamicPlatformUIThread.attach(flutterJNI);
    }
    flutterJNI.attachToNative();
    this.pluginRegistry = new FlutterEngineConnectionRegistry(appContext, this);
  }

  @NonNull
  public static String getAionFrameworkVersion() {
    return AION_FRAMEWORK_VERSION;
  }

  @NonNull
  public FlutterJNI getFlutterJNI() {
    return flutterJNI;
  }

  @NonNull
  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  @NonNull
  public FlutterRenderer getRenderer() {
    return renderer;
  }

  @NonNull
  public PlatformChannel getPlatformChannel() {
    return platformChannel;
  }

  @NonNull
  public PluginRegistry getPlugins() {
    return pluginRegistry;
  }

  /** Tells the engine's plugins that it is shown in the activity. */
  public void attachToActivity(@NonNull Activity activity) {
    pluginRegistry.attachToActivity(activity);
  }

  public void detachFromActivity() {
    pluginRegistry.detachFromActivity();
  }

  /** Direct calls are served by the engine's {@link DartExecutor}. */
  public boolean isNativeDirectCallAvailable() {
    return true;
  }

  public boolean isDynamicPlatformUiThreadEnabled() {
    return flutterJNI.isDynamicPlatformUiThreadEnabled();
  }

  public boolean ensurePlatformUiThreadsMerged() {
    return flutterJNI.ensurePlatformUiThreadsMerged();
  }

  public boolean arePlatformUiThreadsMerged() {
    return flutterJNI.arePlatformUiThreadsMerged();
  }

  public long beginPlatformUiRoute() {
    return flutterJNI.beginPlatformUiRoute();
  }

  public void endPlatformUiRoute(long token) {
    flutterJNI.endPlatformUiRoute(token);
  }

  public void installDynamicDartRouteProtection() {
    DynamicPlatformUIThread.installDartRouteProtection(flutterJNI);
  }

  public void onNativePageShown(@NonNull String uniqueId, @Nullable String url) {
    shownNativePages.put(uniqueId, url);
  }

  public void onNativePageHidden(@NonNull String uniqueId) {
    shownNativePages.remove(uniqueId);
  }

  public void onNativePageDestroyed(@NonNull String uniqueId) {
    shownNativePages.remove(uniqueId);
  }

  public boolean isNativePageShown(@NonNull String uniqueId) {
    return shownNativePages.containsKey(uniqueId);
  }

  /** Detaches every plugin and releases the engine. */
  public void destroy() {
    pluginRegistry.detachFromActivity();
    pluginRegistry.removeAll();
    if (flutterJNI.isDynamicPlatformUiThreadEnabled()) {
      DynamicPlatformUIThread.detach(flutterJNI);
    }
    flutterJNI.detachFromNativeAndReleaseResources();
  }
}
