/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorsStack;

/**
 * Holds one platform view's Android view inside a Flutter view, and moves and sizes it to where
 * Flutter last said it is displayed.
 */
public class EmbeddedViewContainer extends FrameLayout {
  @NonNull private final PlatformView platformView;
  @NonNull private final FlutterView flutterView;
  @Nullable private ViewTreeObserver.OnGlobalFocusChangeListener focusListener;

  private int left;
  private int top;
  private int width = -1;
  private int height = -1;
  private boolean displayChanged;
  @Nullable private FlutterMutatorsStack mutatorsStack;

  public EmbeddedViewContainer(
      @NonNull Context context, @NonNull PlatformView platformView, @NonNull FlutterView flutterView) {
    super(context);
    this.platformView = platformView;
    this.flutterView = flutterView;
    final View view = platformView.getView();
    if (view != null) {
      addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
  }

  @NonNull
  public PlatformView getPlatformView() {
    return platformView;
  }

  /** The platform view's own Android view, or this container when it has none. */
  @NonNull
  public View getEmbeddedView() {
    final View view = platformView.getView();
    return view != null ? view : this;
  }

  @NonNull
  public FlutterView getFlutterView() {
    return flutterView;
  }

  /** Tells the listener whenever focus moves into or out of this container's views. */
  public void setOnDescendantFocusChangeListener(@NonNull final OnFocusChangeListener listener) {
    unsetOnDescendantFocusChangeListener();
    final ViewTreeObserver observer = getViewTreeObserver();
    if (observer.isAlive()) {
      focusListener =
          (oldFocus, newFocus) -> listener.onFocusChange(EmbeddedViewContainer.this, hasFocus());
      observer.addOnGlobalFocusChangeListener(focusListener);
    }
  }

  public void unsetOnDescendantFocusChangeListener() {
    final ViewTreeObserver observer = getViewTreeObserver();
    if (observer.isAlive() && focusListener != null) {
      observer.removeOnGlobalFocusChangeListener(focusListener);
    }
    focusListener = null;
  }

  /** Records where Flutter displays the view; {@link #updateViewDisplay} applies it. */
  public void updatedDisplayedInfo(
      int x,
      int y,
      int width,
      int height,
      int clipWidth,
      int clipHeight,
      @NonNull FlutterMutatorsStack mutatorsStack) {
    final int shownWidth = Math.min(width, clipWidth);
    final int shownHeight = Math.min(height, clipHeight);
    if (x != left || y != top || shownWidth != this.width || shownHeight != this.height) {
      displayChanged = true;
    }
    this.left = x;
    this.top = y;
    this.width = shownWidth;
    this.height = shownHeight;
    this.mutatorsStack = mutatorsStack;
  }

  /** Moves and sizes the container to the last recorded place; true when that changed anything. */
  public boolean updateViewDisplay() {
    if (!displayChanged) {
      return false;
    }
    displayChanged = false;
    ViewGroup.LayoutParams params = getLayoutParams();
    if (!(params instanceof FrameLayout.LayoutParams)) {
      params = new FrameLayout.LayoutParams(width, height);
    }
    final FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
    frameParams.width = width;
    frameParams.height = height;
    frameParams.leftMargin = left;
    frameParams.topMargin = top;
    setLayoutParams(frameParams);
    if (mutatorsStack != null) {
      setAnimationMatrix(mutatorsStack.getFinalMatrix());
    }
    return true;
  }
}
