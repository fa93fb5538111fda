/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.embedding.engine.renderer;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.view.TextureRegistry;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The engine's renderer. The stand-in engine draws no frames: it keeps the viewport metrics,
 * frame-build blocks and window-animation gates it is given, hands out textures, ends route
 * transition waits at once, and has no rendered bitmap to give.
 */
public class FlutterRenderer implements TextureRegistry {
  @NonNull private final FlutterJNI flutterJNI;
  private final AtomicLong nextTextureId = new AtomicLong(0L);
  private final Set<FlutterUiDisplayListener> displayListeners = new CopyOnWriteArraySet<>();
  private final Set<Long> openAnimationGates = new HashSet<>();
  private final Set<RouteTransitionTask> routeTransitionTasks = new CopyOnWriteArraySet<>();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private long nextAnimationGate = 1;
  private boolean frameBuildBlocked;
  private boolean isDisplayingFlutterUi;
  @Nullable private ViewportMetrics viewportMetrics;

  public FlutterRenderer(@NonNull FlutterJNI flutterJNI) {
    this.flutterJNI = flutterJNI;
  }

  /** Called on each frame the engine rasterises for a route transition. */
  public interface RouteTransitionTask {
    /** Returns true to end the wait, false to wait for a later frame. */
    boolean onRasterFrame();

    void onWaitEnded();
  }

  /** The size and insets of the surface Flutter draws on. */
  public static final class ViewportMetrics {
    public float devicePixelRatio = 1.0f;
    public int width = 0;
    public int height = 0;
    public int viewPaddingTop = 0;

    boolean validate() {
      return width > 0 && height > 0 && devicePixelRatio > 0;
    }
  }

  public boolean isDisplayingFlutterUi() {
    return isDisplayingFlutterUi;
  }

  public void addIsDisplayingFlutterUiListener(@NonNull FlutterUiDisplayListener listener) {
    displayListeners.add(listener);
    if (isDisplayingFlutterUi) {
      listener.onFlutterUiDisplayed();
    }
  }

  public void removeIsDisplayingFlutterUiListener(@NonNull FlutterUiDisplayListener listener) {
    displayListeners.remove(listener);
  }

  /** Keeps the metrics when they describe a real surface; others are ignored. */
  public void setViewportMetrics(@NonNull ViewportMetrics metrics) {
    if (!metrics.validate()) {
      return;
    }
    this.viewportMetrics = metrics;
  }

  @Nullable
  public ViewportMetrics getViewportMetrics() {
    return viewportMetrics;
  }

  /** The last rendered frame as a bitmap; null, as no frame is ever rendered here. */
  @Nullable
  public Bitmap getBitmap() {
    return null;
  }

  public void blockFrameBuildUntilFlutterViewAttached() {
    frameBuildBlocked = true;
  }

  public void allowFrameBuildAfterFlutterViewAttached() {
    frameBuildBlocked = false;
  }

  public void cancelFrameBuildBlock() {
    frameBuildBlocked = false;
  }

  public boolean isFrameBuildBlocked() {
    return frameBuildBlocked;
  }

  /** Opens a gate for a native window animation and returns its id for endRouteTransitionFrameGate. */
  public long beginNativeWindowAnimation() {
    final long id = nextAnimationGate++;
    openAnimationGates.add(id);
    return id;
  }

  public void endRouteTransitionFrameGate(long id) {
    openAnimationGates.remove(id);
  }

  /**
   * Takes the task for the route transition's raster frames. No frame is rasterised here, so the
   * wait ends on the main thread's next turn (onWaitEnded) unless the task is unregistered first.
   */
  public boolean registerRouteTransitionTask(@NonNull RouteTransitionTask task) {
    routeTransitionTasks.add(task);
    mainHandler.post(() -> {
      if (routeTransitionTasks.remove(task)) {
        task.onWaitEnded();
      }
    });
    return true;
  }

  public void unregisterRouteTransitionTask(@NonNull RouteTransitionTask task) {
    routeTransitionTasks.remove(task);
  }

  /** Whether the route transition frame of {@code frameTime} was committed; no frame ever is here. */
  public boolean wasRouteTransitionFrameCommitted(long frameTime) {
    return false;
  }

  @NonNull
  @Override
  public SurfaceTextureEntry createSurfaceTexture() {
    final SurfaceTexture surfaceTexture = new SurfaceTexture(0);
    surfaceTexture.detachFromGLContext();
    return new SurfaceTextureRegistryEntry(nextTextureId.getAndIncrement(), surfaceTexture);
  }

  private static final class SurfaceTextureRegistryEntry implements SurfaceTextureEntry {
    private final long id;
    @NonNull private final SurfaceTexture surfaceTexture;
    private boolean released;

    SurfaceTextureRegistryEntry(long id, @NonNull SurfaceTexture surfaceTexture) {
      this.id = id;
      this.surfaceTexture = surfaceTexture;
    }

    @Override
    public long id() {
      return id;
    }

    @NonNull
    @Override
    public SurfaceTexture surfaceTexture() {
      return surfaceTexture;
    }

    @Override
    public void release() {
      if (released) {
        return;
      }
      released = true;
      surfaceTexture.release();
    }
  }
}
