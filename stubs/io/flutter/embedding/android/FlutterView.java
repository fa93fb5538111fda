/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

import java.util.HashSet;
import java.util.Set;

/**
 * The view a FlutterEngine shows its UI in. The stand-in engine renders nothing, so this is a plain
 * FrameLayout that keeps track of the engine attached to it and of its listeners.
 */
public class FlutterView extends FrameLayout {
  @Nullable private FlutterEngine flutterEngine;
  private final Set<FlutterUiDisplayListener> firstFrameListeners = new HashSet<>();
  private final Set<FlutterEngineAttachmentListener> engineAttachmentListeners = new HashSet<>();
  private boolean renderSurfaceFallback;
  private boolean platformViewFallback;
  private boolean madeTransparent;
  @Nullable private Drawable backgroundBeforeTransparent;

  public FlutterView(@NonNull Context context) {
    this(context, (AttributeSet) null);
  }

  public FlutterView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public FlutterView(@NonNull Context context, @NonNull RenderMode renderMode, @NonNull TransparencyMode transparencyMode) {
    this(context, (AttributeSet) null);
    if (transparencyMode == TransparencyMode.transparent) {
      setBackgroundColor(Color.TRANSPARENT);
    }
  }

  /** Told when an engine is attached to or detached from a FlutterView. */
  public interface FlutterEngineAttachmentListener {
    void onFlutterEngineAttachedToFlutterView(@NonNull FlutterEngine engine);

    void onFlutterEngineDetachedFromFlutterView();
  }

  public void attachToFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    if (this.flutterEngine == flutterEngine) {
      return;
    }
    if (this.flutterEngine != null) {
      detachFromFlutterEngine();
    }
    this.flutterEngine = flutterEngine;
    for (FlutterUiDisplayListener listener : firstFrameListeners) {
      flutterEngine.getRenderer().addIsDisplayingFlutterUiListener(listener);
    }
    for (FlutterEngineAttachmentListener listener : new HashSet<>(engineAttachmentListeners)) {
      listener.onFlutterEngineAttachedToFlutterView(flutterEngine);
    }
  }

  public void detachFromFlutterEngine() {
    if (flutterEngine == null) {
      return;
    }
    for (FlutterUiDisplayListener listener : firstFrameListeners) {
      flutterEngine.getRenderer().removeIsDisplayingFlutterUiListener(listener);
    }
    flutterEngine = null;
    for (FlutterEngineAttachmentListener listener : new HashSet<>(engineAttachmentListeners)) {
      listener.onFlutterEngineDetachedFromFlutterView();
    }
  }

  public boolean isAttachedToFlutterEngine() {
    return flutterEngine != null;
  }

  @Nullable
  public FlutterEngine getAttachedFlutterEngine() {
    return flutterEngine;
  }

  public void addFlutterEngineAttachmentListener(@NonNull FlutterEngineAttachmentListener listener) {
    engineAttachmentListeners.add(listener);
  }

  public void removeFlutterEngineAttachmentListener(@NonNull FlutterEngineAttachmentListener listener) {
    engineAttachmentListeners.remove(listener);
  }

  /** The listener is told when the attached engine's renderer shows Flutter UI, and when it stops. */
  public void addOnFirstFrameRenderedListener(@NonNull FlutterUiDisplayListener listener) {
    firstFrameListeners.add(listener);
    if (flutterEngine != null) {
      flutterEngine.getRenderer().addIsDisplayingFlutterUiListener(listener);
    }
  }

  public void removeOnFirstFrameRenderedListener(@NonNull FlutterUiDisplayListener listener) {
    firstFrameListeners.remove(listener);
    if (flutterEngine != null) {
      flutterEngine.getRenderer().removeIsDisplayingFlutterUiListener(listener);
    }
  }

  /** Draws through the fallback surface until promoteRenderSurface is called. */
  public void fallbackRenderSurface() {
    renderSurfaceFallback = true;
  }

  public void fallbackRenderSurfaceSync() {
    renderSurfaceFallback = true;
  }

  public void promoteRenderSurface() {
    renderSurfaceFallback = false;
  }

  public boolean isRenderSurfaceFallback() {
    return renderSurfaceFallback || platformViewFallback;
  }

  /** Falls back to the composited surface while platform views are shown. */
  public void fallbackRenderSurfaceForPlatformView(boolean fallback) {
    platformViewFallback = fallback;
  }

  /**
   * Waits for the next content frame of a route transition and then runs the callback. Returns
   * false, without running it, when no such frame can come: the stand-in engine draws none.
   */
  public boolean waitForRouteTransitionContentFrame(long timeoutMs, @NonNull Runnable callback) {
    return false;
  }

  /** Makes the view transparent, when it is not already, so views behind it show. */
  public void setTransparentIfNeeded(boolean transparent) {
    if (!transparent || madeTransparent) {
      return;
    }
    madeTransparent = true;
    backgroundBeforeTransparent = getBackground();
    setBackgroundColor(Color.TRANSPARENT);
  }

  /** Gives back the background that setTransparentIfNeeded replaced. */
  public void undoTransparentIfNeeded() {
    if (!madeTransparent) {
      return;
    }
    madeTransparent = false;
    setBackground(backgroundBeforeTransparent);
    backgroundBeforeTransparent = null;
  }
}
