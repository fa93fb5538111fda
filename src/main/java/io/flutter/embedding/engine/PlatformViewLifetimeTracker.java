/*
 * Counts the platform views of one engine and sends the total to native code whenever it changes.
 * The count has two sources. One is view ids reported through created and disposed, grouped by
 * context object. The other is the SurfaceView and TextureView instances found by rescanning the
 * whole window of each attached FlutterView on every global layout. report adds the ids to the
 * distinct native views across all hosts. close detaches every host and clears all ids.
 */
package io.flutter.embedding.engine;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.renderer.RenderSurface;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public final class PlatformViewLifetimeTracker {
  private final FlutterJNI jni;
  /**
   * Identity maps compare contexts and FlutterViews by reference, not by equals.
   */
  private final Map<Object, Set<Integer>> platformViews = new IdentityHashMap<>();
  private final Map<FlutterView, NativeViews> hosts = new IdentityHashMap<>();
  /**
   * Starts at 0, so nothing is sent until the count first becomes nonzero.
   */
  private int reportedCount;

  PlatformViewLifetimeTracker(@NonNull FlutterJNI jni) {
    this.jni = jni;
  }

  private void report() {
    int count = 0;
    // For example, contexts holding {1, 2} and {5}, plus two hosts in one window that both see the
    // same SurfaceView, give 3 + 1 = 4.
    for (Set views : platformViews.values()) count += views.size();
    final HashSet<View> unique = new HashSet<>();
    for (NativeViews host : hosts.values()) unique.addAll(host.views);
    count += unique.size();
    // The JNI call is skipped when the total is unchanged.
    if (count == reportedCount) return;
    reportedCount = count;
    jni.setDynamicPlatformViewCount(count);
  }

  public void attach(FlutterView view) {
    // Duplicate attaches are ignored, and nothing is tracked when dynamic mode is off.
    if (!jni.isDynamicPlatformUiThreadEnabled() || hosts.containsKey(view)) return;
    final NativeViews host = new NativeViews(view);
    hosts.put(view, host);
    view.addOnAttachStateChangeListener(host);
    // A view already in a window gets no attach callback, so the scan starts here instead.
    if (view.isAttachedToWindow()) host.onViewAttachedToWindow(view);
  }

  void close() {
    // The key set is copied because detach removes entries from hosts while the loop runs.
    for (FlutterView view : new HashSet<>(hosts.keySet())) detach(view);
    platformViews.clear();
    report();
  }

  public void created(Object context, int viewId) {
    if (!jni.isDynamicPlatformUiThreadEnabled()) return;
    platformViews.computeIfAbsent(context, unused -> new HashSet<>()).add(viewId);
    report();
  }

  public void detach(FlutterView view) {
    final NativeViews host = hosts.remove(view);
    if (host == null) return;
    view.removeOnAttachStateChangeListener(host);
    host.onViewDetachedFromWindow(view);
  }

  public void disposed(Object context, int viewId) {
    final Set<Integer> views = platformViews.get(context);
    // Unknown contexts or ids return without reporting; unlike created, there is no dynamic-mode
    // check.
    if (views == null || !views.remove(viewId)) return;
    if (views.isEmpty()) platformViews.remove(context);
    report();
  }

  private final class NativeViews
      implements View.OnAttachStateChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
    private final FlutterView flutterView;
    final Set<View> views = new HashSet<>();
    View root;
    ViewTreeObserver observer;

    NativeViews(FlutterView flutterView) {
      this.flutterView = flutterView;
    }

    private void collect(View view) {
      // Flutter's own views and render surfaces are skipped together with their subtrees.
      if (view instanceof FlutterView || view instanceof RenderSurface) return;
      // A surface or texture view counts as a leaf, so its children are not scanned.
      if (view instanceof SurfaceView || view instanceof TextureView) {
        views.add(view);
        return;
      }
      if (view instanceof ViewGroup) {
        final ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i));
      }
    }

    @Override
    public void onGlobalLayout() {
      // The views are rebuilt from scratch on each layout, so views that were removed drop out of
      // the count.
      views.clear();
      if (root != null) collect(root);
      report();
    }

    @Override
    public void onViewAttachedToWindow(View view) {
      // The scan starts at the window root, so native views outside the FlutterView but in the
      // same window are counted too.
      root = flutterView.getRootView();
      observer = root.getViewTreeObserver();
      observer.addOnGlobalLayoutListener(this);
      onGlobalLayout();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
      // The listener is removed only while the observer is still alive.
      if (observer != null && observer.isAlive()) observer.removeOnGlobalLayoutListener(this);
      observer = null;
      root = null;
      views.clear();
      report();
    }
  }
}
