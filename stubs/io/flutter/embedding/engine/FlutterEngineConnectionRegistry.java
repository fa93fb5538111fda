/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps an engine's plugins and tells them when the engine gains or loses an Activity. */
final class FlutterEngineConnectionRegistry implements PluginRegistry {
  private static final String TAG = "FlutterEngineCxnRegstry";

  private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
  private final FlutterPlugin.FlutterPluginBinding pluginBinding;
  @Nullable private Activity activity;
  @Nullable private ActivityPluginBinding activityPluginBinding;

  FlutterEngineConnectionRegistry(@NonNull Context appContext, @NonNull FlutterEngine engine) {
    pluginBinding =
        new FlutterPlugin.FlutterPluginBinding(
            appContext, engine, engine.getDartExecutor(), engine.getRenderer());
  }

  @Override
  public void add(@NonNull FlutterPlugin plugin) {
    if (has(plugin.getClass())) {
      Log.w(TAG, "Attempted to register plugin (" + plugin + ") but it was already registered with this FlutterEngine.");
      return;
    }
    plugins.put(plugin.getClass(), plugin);
    plugin.onAttachedToEngine(pluginBinding);
    // Only ActivityAware plugins are told of a current host, here and in remove; Flutter's own
    // registry also attaches and detaches ServiceAware, BroadcastReceiverAware and
    // ContentProviderAware plugins when a service, receiver or provider is bound.
    if (plugin instanceof ActivityAware && activityPluginBinding != null) {
      ((ActivityAware) plugin).onAttachedToActivity(activityPluginBinding);
    }
  }

  @Override
  public boolean has(@NonNull Class<? extends FlutterPlugin> pluginClass) {
    return plugins.containsKey(pluginClass);
  }

  @Override
  public void remove(@NonNull Class<? extends FlutterPlugin> pluginClass) {
    final FlutterPlugin plugin = plugins.remove(pluginClass);
    if (plugin == null) {
      return;
    }
    if (plugin instanceof ActivityAware && activityPluginBinding != null) {
      ((ActivityAware) plugin).onDetachedFromActivity();
    }
    plugin.onDetachedFromEngine(pluginBinding);
  }

  @Override
  public void removeAll() {
    for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(plugins.keySet())) {
      remove(pluginClass);
    }
  }

  /** Shows the engine in the activity; plugins attached to another activity are moved over. */
  void attachToActivity(@NonNull final Activity newActivity) {
    if (activity == newActivity) {
      return;
    }
    if (activity != null) {
      detachFromActivity();
    }
    activity = newActivity;
    activityPluginBinding = () -> newActivity;
    for (FlutterPlugin plugin : plugins.values()) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onAttachedToActivity(activityPluginBinding);
      }
    }
  }

  void detachFromActivity() {
    if (activity == null) {
      return;
    }
    for (FlutterPlugin plugin : plugins.values()) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onDetachedFromActivity();
      }
    }
    activity = null;
    activityPluginBinding = null;
  }

  @Nullable
  Activity getActivity() {
    return activity;
  }
}
