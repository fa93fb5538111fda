/*
 * Hosts platform views in a white container inserted at child index 0 of a FlutterView, and makes
 * that FlutterView transparent while views are shown so they appear through it. createPlatformView
 * registers each view's container by id and adds it to the background container at a
 * physical-pixel size. Each frame, onBeginFrameEx clears the composition order and
 * onDisplayPlatformView records each displayed id and hands its geometry to its container.
 * onSubmitFrameEx then detaches views shown in the previously submitted frame but not this one,
 * attaches the rest in order, and sets transparency if any view applied a display update.
 * onEndFrameEx undoes transparency when a frame displayed no views.
 */
package io.flutter.plugin.platform;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.mutatorsstack.FlutterMutatorsStack;
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel;
import io.flutter.embedding.engine.systemchannels.PlatformViewsChannel2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Displays platform views in a background container placed as the first child of a {@link
 * FlutterView}, which is made transparent while platform views are shown.
 */
public class PenetratedDisplayController {

  /**
   * One per FlutterView, created by addBackgroundContainerIfNeeded; it holds the embedded view
   * containers, reordered each submit to follow composition order.
   */
  private class BackgroundContainer extends FrameLayout {

    public BackgroundContainer(Context context) {
      super(context);

      // Fills whatever no platform view covers while the FlutterView is transparent.
      setBackgroundColor(Color.WHITE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
      // Touches are not passed on to the embedded views through this container; they receive
      // them through handleOnTouchEvent instead.
      return false;
    }
  }

  private static final String TAG = "PenetratedDisplayController";
  private static final boolean TRACE = false;

  /**
   * Entries are added by createPlatformView and removed by dispose; isAvailableFor reports whether
   * an id is present.
   */
  private final HashMap<Integer, EmbeddedViewContainer> viewIdToPlatformView;

  /**
   * Keyed by the hashCode of the FlutterView that hosts the container, not by a platform view id.
   */
  private final SparseArray<BackgroundContainer> backgroundContainers;

  /**
   * Ids displayed in the current frame, in first-display order and without duplicates; null until
   * the first onDisplayPlatformView, and emptied at frame begin and cancel.
   */
  private ArrayList<Integer> compositionOrder;
  /**
   * Copy of compositionOrder taken at the last submit, used to find views dropped since that
   * frame.
   */
  private ArrayList<Integer> activeCompositionOrder;
  /**
   * Set by the latest createPlatformView; density lookups for sizing and touches need it.
   */
  private Context context;
  private FlutterJNI flutterJNI;
  /**
   * The FlutterView from the latest createPlatformView; attach and detach compare against it.
   */
  private FlutterView flutterView;

  public PenetratedDisplayController() {
    viewIdToPlatformView = new HashMap<Integer, EmbeddedViewContainer>();
    backgroundContainers = new SparseArray<BackgroundContainer>();
  }

  /**
   * Returns the background container for the given view, creating it on first use; the view is
   * cast to ViewGroup, so it must be one. Uses the stored context, or the view's own if none is
   * stored yet.
   */
  private BackgroundContainer addBackgroundContainerIfNeeded(View embeddedView) {
    BackgroundContainer backgroundContainer = backgroundContainers.get(embeddedView.hashCode());
    if (backgroundContainer == null) {
      Context context = this.context;
      if (context == null) {
        context = embeddedView.getContext();
      }
      backgroundContainer = new BackgroundContainer(context);
      ((ViewGroup)embeddedView).addView(backgroundContainer, 0);
      backgroundContainers.put(embeddedView.hashCode(), backgroundContainer);
    }
    return backgroundContainer;
  }

  /**
   * Attaches every registered container in compositionOrder at its list position, then snapshots
   * the order. Returns true when any container's updateViewDisplay returns true; ids without a
   * container are skipped but remain in the snapshot.
   */
  private boolean attachActiveEmbeddedViews() {
    if (compositionOrder == null) {
      return false;
    }

    boolean anyApplied = false;

    // ensure attached and updated
    for (int compositionOrderPos = 0;
        compositionOrderPos < compositionOrder.size();
        compositionOrderPos++) {
      int currentOrderViewId = compositionOrder.get(compositionOrderPos);
      EmbeddedViewContainer embeddedView = viewIdToPlatformView.get(currentOrderViewId);
      if (embeddedView != null) {
        attachEmbeddedView(embeddedView, compositionOrderPos);
        if (embeddedView.updateViewDisplay()) {
          anyApplied = true;
        }
      }
    }

    // A clone, because the in-place clear at the next onBeginFrameEx would otherwise empty the
    // snapshot too.
    activeCompositionOrder = (ArrayList<Integer>) compositionOrder.clone();

    return anyApplied;
  }

  /**
   * Returns false, leaving the view alone, when there is no FlutterView yet, its FlutterView has
   * no background container, or the view already has a different parent.
   */
  private boolean attachEmbeddedView(EmbeddedViewContainer embeddedView, int position) {

    if (flutterView == null || embeddedView == null) {
      return false;
    }

    ViewGroup backgroundContainer =
        backgroundContainers.get(embeddedView.getFlutterView().hashCode());

    if (backgroundContainer == null) {
      return false;
    }

    // (re-)parent and position the platformview.
    if (embeddedView.getParent() == null) {
      // Clamped because earlier positions may belong to ids with no attached view, e.g. position 3
      // with one child becomes index 1.
      backgroundContainer.addView(
          embeddedView, Math.min(position, backgroundContainer.getChildCount()));
      return true;
    } else {
      if (embeddedView.getParent() == backgroundContainer) {
        if (position == backgroundContainer.indexOfChild(embeddedView)) {
          return true;
        }
        // reorder
        backgroundContainer.removeView(embeddedView);
        // The child count here is one lower after removal, e.g. moving index 0 to position 2 among
        // 3 children gives min(2, 2) = 2, the end.
        backgroundContainer.addView(
            embeddedView, Math.min(position, backgroundContainer.getChildCount()));
        return true;
      }
    }
    return false;
  }

  /**
   * Returns false only when no container is registered for the id, which dispose reads as already
   * disposed; a container hosted by another FlutterView is left in place but still reports true.
   */
  private boolean dettachEmbeddedView(int currentOrderViewId) {
    EmbeddedViewContainer embeddedView = viewIdToPlatformView.get(currentOrderViewId);
    if (embeddedView == null) {
      return false;
    }
    if (embeddedView.getFlutterView() != flutterView) {
      return true;
    }
    if (embeddedView.getParent() != null) {
      ((ViewGroup)embeddedView.getParent()).removeView(embeddedView);
    }
    return true;
  }

  /**
   * Detaches each id from the last submitted frame that is missing from the current one; views
   * stay registered and can be reattached by a later frame.
   */
  private void dettachUnusedEmbeddedViews() {
    if (compositionOrder == null || activeCompositionOrder == null) {
      return;
    }
    for (int activePos = 0; activePos < activeCompositionOrder.size(); activePos++) {
      boolean stillInUse = false;
      for (int compositionOrderPos = 0;
          !stillInUse && compositionOrderPos < compositionOrder.size();
          compositionOrderPos++) {
        if (activeCompositionOrder.get(activePos).equals(compositionOrder.get(compositionOrderPos))) {
          stillInUse = true;
        }
      }
      if (!stillInUse) {
        dettachEmbeddedView(activeCompositionOrder.get(activePos));
      }
    }
  }

  /**
   * Uses the context stored by createPlatformView.
   */
  private float getDisplayDensity() {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    return displayMetrics.density;
  }

  /**
   * Reads nine Doubles in a fixed order: orientation, pressure, size, then toolMajor, toolMinor,
   * touchMajor, touchMinor, x and y, with the last six scaled from logical to physical pixels;
   * e.g. x = 10.0 at density 2.5 becomes 25.0. A non-Double entry makes the cast throw.
   */
  private static MotionEvent.PointerCoords parsePointerCoords(Object rawCoords, float density) {
    List<Object> pointerCoordsList = (List<Object>) rawCoords;
    MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
    int i = 0;
    coords.orientation = (float) ((Double) pointerCoordsList.get(i++)).doubleValue();
    coords.pressure = (float) ((Double) pointerCoordsList.get(i++)).doubleValue();
    coords.size = (float) ((Double) pointerCoordsList.get(i++)).doubleValue();
    coords.toolMajor = (float) (((Double) pointerCoordsList.get(i++)).doubleValue()) * density;
    coords.toolMinor = (float) (((Double) pointerCoordsList.get(i++)).doubleValue()) * density;
    coords.touchMajor = (float) (((Double) pointerCoordsList.get(i++)).doubleValue()) * density;
    coords.touchMinor = (float) (((Double) pointerCoordsList.get(i++)).doubleValue()) * density;
    coords.x = (float) (((Double) pointerCoordsList.get(i++)).doubleValue()) * density;
    coords.y = (float) (((Double) pointerCoordsList.get(i++)).doubleValue()) * density;
    return coords;
  }

  private static List<MotionEvent.PointerCoords> parsePointerCoordsList(Object rawCoordsList, float density) {
    List<Object> rawCoords = (List<Object>) rawCoordsList;
    List<MotionEvent.PointerCoords> pointerCoordsList = new ArrayList<MotionEvent.PointerCoords>();
    for (Object o : rawCoords) {
      pointerCoordsList.add(parsePointerCoords(o, density));
    }
    return pointerCoordsList;
  }

  /**
   * Reads two Integers in order: pointer id, then tool type.
   */
  private static MotionEvent.PointerProperties parsePointerProperties(Object rawProperties) {
    List<Object> pointerPropertiesList = (List<Object>) rawProperties;
    MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
    int i = 0;
    properties.id = (int) pointerPropertiesList.get(i++);
    properties.toolType = (int) pointerPropertiesList.get(i++);
    return properties;
  }

  private static List<MotionEvent.PointerProperties> parsePointerPropertiesList(
      Object rawPropertiesList) {
    List<Object> rawProperties = (List<Object>) rawPropertiesList;
    List<MotionEvent.PointerProperties> pointerPropertiesList =
        new ArrayList<MotionEvent.PointerProperties>();
    for (Object o : rawProperties) {
      pointerPropertiesList.add(parsePointerProperties(o));
    }
    return pointerPropertiesList;
  }

  /**
   * Leaves the container in place while it still holds children, so other platform views in the
   * same FlutterView keep their host.
   */
  private void removeBackgroundContainer(View embeddedView) {

    ViewGroup backgroundContainer = backgroundContainers.get(embeddedView.hashCode());
    if (backgroundContainer == null) {
      return;
    }

    if (backgroundContainer.getChildCount() != 0) {
      return;
    }

    ((ViewGroup)embeddedView).removeView(backgroundContainer);
    backgroundContainers.remove(embeddedView.hashCode());
  }

  /**
   * Clears in place, keeping the same list object; activeCompositionOrder is a separate copy and
   * is not affected.
   */
  private void resetCurrentFrame() {
    if (compositionOrder == null) {
      return;
    }
    compositionOrder.clear();
  }

  /**
   * Rounds to the nearest pixel, e.g. 100 logical pixels at density 2.625 give 262.5, rounded to
   * 263.
   */
  private int toPhysicalPixels(double logicalPixels) {
    return (int) Math.round(logicalPixels * getDisplayDensity());
  }

  /**
   * A repeated id in the same frame is ignored, so its first position wins.
   */
  private void tryRecordCompositionOrder(int currentOrderViewId) {
    if (compositionOrder == null) {
      compositionOrder = new ArrayList<Integer>();
    }

    for (int i = 0; i < compositionOrder.size(); i++) {
      if (compositionOrder.get(i).intValue() == currentOrderViewId) {
        return;
      }
    }

    compositionOrder.add(Integer.valueOf(currentOrderViewId));
  }

  /**
   * Focus is cleared on both the container and the view it wraps.
   */
  public void clearFocus(int viewId) {
    final EmbeddedViewContainer embeddedViewContainer = viewIdToPlatformView.get(viewId);
    if (embeddedViewContainer != null) {
      embeddedViewContainer.clearFocus();
      embeddedViewContainer.getEmbeddedView().clearFocus();
    }
  }

  /**
   * Creates a new platform view and adds it to the background container of the given Flutter view.
   *
   * @return The id of the newly created view.
   */
  public long createPlatformView(
      Context context,
      @NonNull PlatformViewsChannel.PlatformViewCreationRequest request,
      FlutterView flutterView,
      EmbeddedViewContainer embeddedViewContainer) {
    // Overwrites the shared context and FlutterView, so the latest creation decides them for every
    // view.
    this.context = context;

    this.flutterView = flutterView;

    int viewId = request.viewId;

    // Runs before the duplicate check, so it also happens when this call then throws.
    flutterView.fallbackRenderSurfaceForPlatformView(true);

    // Throws before registering anything, so the existing entry for this id stays intact.
    if (viewIdToPlatformView.containsKey(viewId)) {
      throw new IllegalStateException(
          "Trying to create an already created platform view, view id: " + viewId);
    }

    viewIdToPlatformView.put(viewId, embeddedViewContainer);
    // The lifetime tracker is only notified when setFlutterJNI was called first.
    if (flutterJNI != null) {
      flutterJNI.getPlatformViewLifetimeTracker().created(this, viewId);
    }

    // Added at the end of the background container; the next submit moves it to its composition
    // position.
    ViewGroup backgroundContainer = addBackgroundContainerIfNeeded(flutterView);
    if (backgroundContainer != null) {
      backgroundContainer.addView(embeddedViewContainer,
          new FrameLayout.LayoutParams(toPhysicalPixels(request.logicalWidth),
                toPhysicalPixels(request.logicalHeight)));
    }

    return viewId;
  }

  /**
   * Disposes the platform view, removes it from its container and unsets its focus change
   * listener.
   *
   * @param viewId The id of the view to dispose.
   */
  public void dispose(int viewId) {

    // dettachEmbeddedView also removes the container from its parent when it belongs to the
    // current FlutterView.
    if (!dettachEmbeddedView(viewId)) {
      // The platform view is already disposed.
      return;
    }

    final EmbeddedViewContainer embeddedViewContainer = viewIdToPlatformView.get(viewId);
    if (embeddedViewContainer != null) {
      // The platform view is disposed before the container drops its children and focus listener.
      embeddedViewContainer.getPlatformView().dispose();
      embeddedViewContainer.removeAllViews();
      embeddedViewContainer.unsetOnDescendantFocusChangeListener();
      ViewGroup parent = (ViewGroup)embeddedViewContainer.getParent();
      if (parent != null) {
        parent.removeView(embeddedViewContainer);
      }
    }
    // Removes the background container only if this was its last child.
    removeBackgroundContainer(embeddedViewContainer.getFlutterView());
    // After removal isAvailableFor returns false and a repeated dispose returns early.
    viewIdToPlatformView.remove(viewId);

    if (flutterJNI != null) {
      flutterJNI.getPlatformViewLifetimeTracker().disposed(this, viewId);
    }
  }

  /**
   * Returns the platform view with the given view id, if available.
   *
   * @param viewId The id used to find the matching platform view.
   * @return The platform view or null if not found.
   */
  public PlatformView getPlatformViewById(Integer viewId) {
    final EmbeddedViewContainer embeddedViewContainer = viewIdToPlatformView.get(viewId);
    if (embeddedViewContainer != null) {
      return embeddedViewContainer.getPlatformView();
    }
    return null;
  }

  /**
   * Send a motion event to the platform view.
   *
   * <p>Dispatching an event to the platform view may have user visible side-effects (e.g when
   * focus/selection is moved), so this must only be called by platform view implementations when a
   * user interacted with the view.
   *
   * @return True for success, false if the operation failed.
   */
  public boolean handleOnTouchEvent(@NonNull PlatformViewsChannel.PlatformViewTouch touch) {
    // The event goes straight to the container, since BackgroundContainer declines touch dispatch.
    final EmbeddedViewContainer embeddedViewContainer =
        (EmbeddedViewContainer) viewIdToPlatformView.get(touch.viewId);
    if (embeddedViewContainer == null) {
      return false;
    }

    // Uses the context stored by createPlatformView, so a view must have been created first.
    float density = context.getResources().getDisplayMetrics().density;

    // Pointer properties are not scaled; only coordinates are converted by density.
    MotionEvent.PointerProperties[] pointerProperties =
        parsePointerPropertiesList(touch.rawPointerPropertiesList)
            .toArray(new MotionEvent.PointerProperties[touch.pointerCount]);

    MotionEvent.PointerCoords[] pointerCoords =
        parsePointerCoordsList(touch.rawPointerCoords, density)
            .toArray(new MotionEvent.PointerCoords[touch.pointerCount]);

    embeddedViewContainer.dispatchTouchEvent(
        MotionEvent.obtain(
            touch.downTime.longValue(),
            touch.eventTime.longValue(),
            touch.action,
            touch.pointerCount,
            pointerProperties,
            pointerCoords,
            touch.metaState,
            touch.buttonState,
            touch.xPrecision,
            touch.yPrecision,
            touch.deviceId,
            touch.edgeFlags,
            touch.source,
            touch.flags));

    // True whenever a container exists for the id, whatever the dispatch result.
    return true;
  }

  /**
   * Whether a platform view with the given id has been created.
   *
   * @param viewId The id of the view.
   * @return true when a platform view with this id is registered.
   */
  public boolean isAvailableFor(int viewId) {
    return viewIdToPlatformView.containsKey(viewId);
  }

  /**
   * Begin and cancel both clear the order, so ids from a cancelled frame do not reach the next
   * submit.
   */
  public void onBeginFrameEx() {
    resetCurrentFrame();
  }

  public void onCancelFrameEx() {
    resetCurrentFrame();
  }

  /**
   * Called for each platform view drawn in the frame; the geometry goes to the container via
   * updatedDisplayedInfo, and onSubmitFrameEx later calls updateViewDisplay on it.
   */
  public void onDisplayPlatformView(
      int viewId,
      int x,
      int y,
      int width,
      int height,
      int clipWidth,
      int clipHeight,
      @NonNull FlutterMutatorsStack mutatorsStack) {

    // Recorded before the lookup, so an id without a container still takes a composition position.
    tryRecordCompositionOrder(viewId);

    EmbeddedViewContainer embeddedView = (EmbeddedViewContainer) viewIdToPlatformView.get(viewId);
    if (embeddedView == null) {
      return;
    }

    embeddedView.updatedDisplayedInfo(x, y, width, height, clipWidth, clipHeight, mutatorsStack);
  }

  /**
   * Undoes transparency only when a frame began after some view was displayed and this frame
   * displayed none; while compositionOrder is null nothing happens.
   */
  public void onEndFrameEx() {
    if (compositionOrder != null && compositionOrder.isEmpty()) {
      flutterView.undoTransparentIfNeeded();
    }
  }

  public boolean onSubmitFrameEx() {
    // Detaching first clears out dropped views before the remaining ones are given their
    // positions.
    dettachUnusedEmbeddedViews();
    boolean didPassKeyThrough = attachActiveEmbeddedViews();
    // Transparency is set only when some container applied a display update.
    if (didPassKeyThrough) {
      flutterView.setTransparentIfNeeded(true);
    }
    return didPassKeyThrough;
  }

  /**
   * Needed before createPlatformView and dispose for them to report to the lifetime tracker.
   */
  public void setFlutterJNI(FlutterJNI flutterJNI) {
    this.flutterJNI = flutterJNI;
  }

  /**
   * Creates a new platform view and adds it to the background container of the given Flutter view.
   *
   * @return The id of the newly created view.
   */
  public long createPlatformView(
      Context context,
      @NonNull PlatformViewsChannel2.PlatformViewCreationRequest request,
      FlutterView flutterView,
      EmbeddedViewContainer embeddedViewContainer) {
    // Same steps as the PlatformViewsChannel overload, for the PlatformViewsChannel2 request type.
    this.context = context;

    this.flutterView = flutterView;

    int viewId = request.viewId;

    flutterView.fallbackRenderSurfaceForPlatformView(true);

    if (viewIdToPlatformView.containsKey(viewId)) {
      throw new IllegalStateException(
          "Trying to create an already created platform view, view id: " + viewId);
    }

    viewIdToPlatformView.put(viewId, embeddedViewContainer);
    if (flutterJNI != null) {
      flutterJNI.getPlatformViewLifetimeTracker().created(this, viewId);
    }

    ViewGroup backgroundContainer = addBackgroundContainerIfNeeded(flutterView);
    if (backgroundContainer != null) {
      backgroundContainer.addView(embeddedViewContainer,
          new FrameLayout.LayoutParams(toPhysicalPixels(request.logicalWidth),
            toPhysicalPixels(request.logicalHeight)));
    }

    return viewId;
  }

  /**
   * Send a motion event to the platform view.
   *
   * <p>Dispatching an event to the platform view may have user visible side-effects (e.g when
   * focus/selection is moved), so this must only be called by platform view implementations when a
   * user interacted with the view.
   *
   * @return True for success, false if the operation failed.
   */
  public boolean handleOnTouchEvent(@NonNull PlatformViewsChannel2.PlatformViewTouch touch) {
    // Same steps as the PlatformViewsChannel overload, for the PlatformViewsChannel2 touch type.
    final EmbeddedViewContainer embeddedViewContainer =
        (EmbeddedViewContainer) viewIdToPlatformView.get(touch.viewId);
    if (embeddedViewContainer == null) {
      return false;
    }

    float density = context.getResources().getDisplayMetrics().density;

    MotionEvent.PointerProperties[] pointerProperties =
        parsePointerPropertiesList(touch.rawPointerPropertiesList)
            .toArray(new MotionEvent.PointerProperties[touch.pointerCount]);

    MotionEvent.PointerCoords[] pointerCoords =
        parsePointerCoordsList(touch.rawPointerCoords, density)
            .toArray(new MotionEvent.PointerCoords[touch.pointerCount]);

    embeddedViewContainer.dispatchTouchEvent(
        MotionEvent.obtain(
            touch.downTime.longValue(),
            touch.eventTime.longValue(),
            touch.action,
            touch.pointerCount,
            pointerProperties,
            pointerCoords,
            touch.metaState,
            touch.buttonState,
            touch.xPrecision,
            touch.yPrecision,
            touch.deviceId,
            touch.edgeFlags,
            touch.source,
            touch.flags));

    return true;
  }
}
