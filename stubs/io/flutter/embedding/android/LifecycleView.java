/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.platform.PlatformPlugin;

import java.util.List;

/**
 * Hosts a Flutter UI inside an Activity the way a Flutter fragment would, without being a fragment:
 * the host forwards its lifecycle calls, and {@link #getContentView}-style access goes through
 * {@link #mContent}, the {@link FlutterView} made in {@link #onCreate}.
 */
public abstract class LifecycleView implements LifecycleOwner {
  /** Arguments such as "flutterview_render_mode" and "flutterview_transparency_mode". */
  protected Bundle mArguments = new Bundle();
  /** The view to show: the FlutterView, once onCreate has run. */
  protected View mContent;
  /** This view as the engine's exclusive holder. */
  protected ExclusiveAppComponent<Activity> mDelegate =
      new ExclusiveAppComponent<Activity>() {
        @Override
        public void detachFromFlutterEngine() {
          if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
          }
        }

        @NonNull
        @Override
        public Activity getAppComponent() {
          final Activity activity = getActivity();
          if (activity == null) {
            throw new AssertionError("LifecycleView is not attached to an Activity.");
          }
          return activity;
        }
      };

  @Nullable private FlutterEngine flutterEngine;
  @Nullable private FlutterView flutterView;
  @Nullable private PlatformPlugin platformPlugin;
  @Nullable private Activity attachedActivity;

  public LifecycleView() {}

  @Nullable
  public abstract Activity getActivity();

  @NonNull
  public abstract Context getContext();

  @NonNull
  @Override
  public abstract Lifecycle getLifecycle();

  public void setArguments(@Nullable Bundle arguments) {
    mArguments = arguments != null ? arguments : new Bundle();
  }

  public Bundle getArguments() {
    return mArguments;
  }

  @Nullable
  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }

  /** The engine; the name the host build gives to {@link #getFlutterEngine}. */
  @Nullable
  public FlutterEngine a() {
    return flutterEngine;
  }

  @Nullable
  public FlutterView getFlutterView() {
    return flutterView;
  }

  /** The engine to show; null lets this view make its own. */
  @Nullable
  public FlutterEngine provideFlutterEngine(@NonNull Context context) {
    return null;
  }

  @Nullable
  public PlatformPlugin providePlatformPlugin(
      @Nullable Activity activity, @NonNull FlutterEngine flutterEngine) {
    return activity != null ? new PlatformPlugin(activity, flutterEngine.getPlatformChannel()) : null;
  }

  /** Whether onCreate attaches the FlutterView to the engine; false leaves it to the subclass. */
  public boolean attachToEngineAutomatically() {
    return true;
  }

  public boolean getBackCallbackState() {
    return false;
  }

  @Nullable
  public List<String> getDartEntrypointArgs() {
    return null;
  }

  @Nullable
  public String getDartEntrypointLibraryUri() {
    return null;
  }

  @Nullable
  public ExclusiveAppComponent<Activity> getExclusiveAppComponent() {
    return mDelegate;
  }

  public boolean isOpaque() {
    return true;
  }

  public boolean shouldDispatchAppLifecycleState() {
    return true;
  }

  /** Applies the system UI style the Flutter UI asked for; called on resume. */
  public void updateSystemUiOverlays() {}

  private static <E extends Enum<E>> E modeArgument(Bundle arguments, String key, Class<E> type, E fallback) {
    final String name = arguments.getString(key);
    if (name == null) {
      return fallback;
    }
    try {
      return Enum.valueOf(type, name);
    } catch (IllegalArgumentException e) {
      return fallback;
    }
  }

  /** Gets the engine, makes the FlutterView and, when asked to, attaches the two. */
  public void onCreate() {
    FlutterEngine engine = provideFlutterEngine(getContext());
    if (engine == null) {
      engine = new FlutterEngine(getContext());
    }
    flutterEngine = engine;
    platformPlugin = providePlatformPlugin(getActivity(), engine);
    final RenderMode renderMode =
        modeArgument(mArguments, "flutterview_render_mode", RenderMode.class, RenderMode.surface);
    final TransparencyMode transparencyMode =
        modeArgument(mArguments, "flutterview_transparency_mode", TransparencyMode.class, TransparencyMode.opaque);
    flutterView = new FlutterView(getContext(), renderMode, transparencyMode);
    mContent = flutterView;
    final Activity activity = getActivity();
    if (activity != null) {
      attachedActivity = activity;
      engine.attachToActivity(activity);
    }
    if (attachToEngineAutomatically()) {
      flutterView.attachToFlutterEngine(engine);
    }
  }

  public void onStart() {}

  public void onResume() {
    updateSystemUiOverlays();
  }

  public void onPause() {}

  public void onStop() {}

  /** Detaches the FlutterView and the Activity from the engine; the engine itself is kept. */
  public void onDestroy() {
    if (flutterView != null) {
      flutterView.detachFromFlutterEngine();
    }
    if (flutterEngine != null && attachedActivity != null) {
      flutterEngine.detachFromActivity();
    }
    attachedActivity = null;
    platformPlugin = null;
  }

  /** No plugin here listens for activity results, so a result has nowhere to go. */
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {}
}
