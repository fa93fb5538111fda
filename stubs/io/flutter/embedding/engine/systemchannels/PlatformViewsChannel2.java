/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.embedding.engine.systemchannels;

import androidx.annotation.NonNull;

/** The platform views channel's messages: requests to create platform views and touches on them. */
public class PlatformViewsChannel2 {
  /** Asks for a platform view of the given type and logical size. */
  public static class PlatformViewCreationRequest {
    public final int viewId;
    @NonNull public final String viewType;
    public final double logicalWidth;
    public final double logicalHeight;

    public PlatformViewCreationRequest(
        int viewId, @NonNull String viewType, double logicalWidth, double logicalHeight) {
      this.viewId = viewId;
      this.viewType = viewType;
      this.logicalWidth = logicalWidth;
      this.logicalHeight = logicalHeight;
    }
  }

  /** A touch on a platform view, with the fields of the MotionEvent it is replayed as. */
  public static class PlatformViewTouch {
    public final int viewId;
    @NonNull public final Number downTime;
    @NonNull public final Number eventTime;
    public final int action;
    public final int pointerCount;
    /** A list of per-pointer property lists: [id, toolType]. */
    @NonNull public final Object rawPointerPropertiesList;
    /** A list of per-pointer coordinate lists, in logical pixels. */
    @NonNull public final Object rawPointerCoords;
    public final int metaState;
    public final int buttonState;
    public final float xPrecision;
    public final float yPrecision;
    public final int deviceId;
    public final int edgeFlags;
    public final int source;
    public final int flags;

    public PlatformViewTouch(
        int viewId,
        @NonNull Number downTime,
        @NonNull Number eventTime,
        int action,
        int pointerCount,
        @NonNull Object rawPointerPropertiesList,
        @NonNull Object rawPointerCoords,
        int metaState,
        int buttonState,
        float xPrecision,
        float yPrecision,
        int deviceId,
        int edgeFlags,
        int source,
        int flags) {
      this.viewId = viewId;
      this.downTime = downTime;
      this.eventTime = eventTime;
      this.action = action;
      this.pointerCount = pointerCount;
      this.rawPointerPropertiesList = rawPointerPropertiesList;
      this.rawPointerCoords = rawPointerCoords;
      this.metaState = metaState;
      this.buttonState = buttonState;
      this.xPrecision = xPrecision;
      this.yPrecision = yPrecision;
      this.deviceId = deviceId;
      this.edgeFlags = edgeFlags;
      this.source = source;
      this.flags = flags;
    }
  }
}
