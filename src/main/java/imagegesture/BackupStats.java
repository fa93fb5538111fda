/*
 * Turns touches on an outlined image either into an outline path or into a move/zoom of the shared
 * QcWebServiceLazyImpl transform. One finger builds a Path in image pixels through
 * transform.toImage, reporting it on each move and again, closed, when the finger lifts. A second
 * finger drops that path and switches to transforming until the last finger is up or the gesture
 * is cancelled. setTransform has to be called first, because onTouchEvent ignores touches while no
 * transform is set.
 */
package imagegesture;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import outlineimage.OutlineViewCallback;

/**
 * Touch handling of an outlined image: one finger draws the outline (a path in image pixels),
 * two fingers move and zoom the image through the shared transform (between the fitted size and
 * four times it). A second finger put down while drawing drops the outline being drawn.
 */
public class BackupStats {
    /**
     * The upper zoom bound, as a multiple of baseScale; baseScale itself is the lower bound.
     */
    private static final float MAX_ZOOM = 4f;

    /** What the gesture reports to the view. */
    public interface GestureCallback {
        /**
         * @param conIsDisplay      the transform changed, so the image is drawn anew
         * @param isSwitchSelection a drawn outline was dropped for a move/zoom
         * @param event             the touch event, or null
         */
        void onGestureUpdate(boolean conIsDisplay, boolean isSwitchSelection, @Nullable MotionEvent event);

        void onSelectionUpdated(Path selection);

        void onSelectionFinished(Path selection);
    }

    private final OutlineViewCallback view;
    private GestureCallback gestureCallback;
    /**
     * While this is null, onTouchEvent returns false, so the event is not consumed.
     */
    private QcWebServiceLazyImpl transform;
    /**
     * The outline being drawn, in image pixels; null when nothing is being drawn or a second
     * finger dropped it.
     */
    private Path selection;
    /**
     * Set from the second finger's down until the up or cancel; while set, moves pan and zoom
     * instead of drawing.
     */
    private boolean transforming;
    /**
     * The smallest allowed scale, taken when a two-finger gesture begins on a scale this helper
     * did not set.
     */
    private float baseScale;
    /** The scale this helper last set; another value means the image was fitted anew. */
    private float appliedScale;
    /**
     * The distance between the first two pointers at the last step; 0 makes the next move only
     * pan.
     */
    private float lastSpan;
    private float lastFocusX;
    private float lastFocusY;

    public BackupStats(Context context, OutlineViewCallback view) {
        this.view = view;
    }

    public void setGestureCallback(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    public void setTransform(QcWebServiceLazyImpl transform) {
        this.transform = transform;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (transform == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                transforming = false;
                PointF p = transform.toImage(event.getX(), event.getY());
                selection = new Path();
                selection.moveTo(p.x, p.y);
                update(false, false, event);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                boolean dropped = selection != null;
                selection = null;
                if (!transforming) {
                    transforming = true;
                    // An unchanged appliedScale means only this helper zoomed, so the earlier base
                    // is kept; otherwise the newly fitted scale becomes the base.
                    if (transform.scale != appliedScale) {
                        baseScale = transform.scale;
                    }
                }
                lastSpan = span(event);
                lastFocusX = focusX(event);
                lastFocusY = focusY(event);
                update(false, dropped, event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (transforming) {
                    if (event.getPointerCount() >= 2) {
                        float span = span(event);
                        float fx = focusX(event);
                        float fy = focusY(event);
                        if (lastSpan > 0) {
                            float factor = span / lastSpan;
                            // The factor is clamped so the scale stays within baseScale to four
                            // times it: with base 0.5, scale 1.8 and a span going from 100 to 150,
                            // the target 2.7 exceeds 2.0, so the factor becomes 2.0/1.8 and the
                            // scale ends at 2.0.
                            float target = transform.scale * factor;
                            if (target < baseScale) {
                                factor = baseScale / transform.scale;
                            } else if (target > baseScale * MAX_ZOOM) {
                                factor = baseScale * MAX_ZOOM / transform.scale;
                            }
                            transform.zoom(factor, fx, fy);
                            appliedScale = transform.scale;
                        }
                        // The pan follows the focus movement after the zoom, so the image moves
                        // along with the fingers.
                        transform.move(fx - lastFocusX, fy - lastFocusY);
                        lastSpan = span;
                        lastFocusX = fx;
                        lastFocusY = fy;
                        update(true, false, event);
                    }
                } else if (selection != null) {
                    PointF p = transform.toImage(event.getX(), event.getY());
                    selection.lineTo(p.x, p.y);
                    update(false, false, event);
                    if (gestureCallback != null) {
                        gestureCallback.onSelectionUpdated(selection);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // The other pointer's index when two are down; its position becomes the focus, and
                // lastSpan is reset so a stale span is not used for zooming.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastFocusX = event.getX(remaining);
                lastFocusY = event.getY(remaining);
                lastSpan = 0;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Only a gesture that never transformed finishes an outline; otherwise the view is
                // just redrawn.
                if (!transforming && selection != null) {
                    selection.close();
                    update(false, false, event);
                    if (gestureCallback != null) {
                        gestureCallback.onSelectionFinished(selection);
                    }
                } else {
                    update(false, false, event);
                }
                selection = null;
                transforming = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                selection = null;
                transforming = false;
                update(false, false, event);
                break;
            }
            default:
                break;
        }
        return true;
    }

    private void update(boolean conIsDisplay, boolean isSwitchSelection, MotionEvent event) {
        if (gestureCallback != null) {
            gestureCallback.onGestureUpdate(conIsDisplay, isSwitchSelection, event);
        }
    }

    /**
     * The distance between pointers 0 and 1: touches at (0,0) and (30,40) give 50.
     */
    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float focusX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2f;
    }

    private static float focusY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2f;
    }
}
