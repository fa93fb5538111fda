/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import androidx.annotation.NonNull;

/** What an {@link ActivityAware} plugin gets from the Activity its engine is shown in. */
public interface ActivityPluginBinding {
  @NonNull
  Activity getActivity();
}
