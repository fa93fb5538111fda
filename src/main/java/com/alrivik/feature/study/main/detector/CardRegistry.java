/*
 * Drives automatic camera zoom from a real-time screen detector. ensureDetector creates the
 * detector and subscribes this object; onResult passes each result map to one of two handlers
 * picked in the constructor and forwards edge points to an optional weakly held listener. One
 * handler applies a zoom ratio supplied by the detector; the other waits for a stable quad,
 * measures how far it could grow before touching a frame inset 2%, and zooms by that factor. A
 * zoom observer flags zoom changes this class did not make, and while the flag is set results skip
 * the handler. start resets per-session state and the observer, stop detaches it and returns to
 * the zoom read at start if this class zoomed, and all zoom-state access is posted through
 * ThreadManager.post with the same first argument.
 */
package com.alrivik.feature.study.main.detector;

import vision.AppendFirstImportJob;
import geometry.EdgePointUtils;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.camera.CameraController;
import com.alrivik.feature.study.main.detector.qsdetector.QsCvDetector;
import com.alrivik.feature.study.main.screenrecorder.ScreenRecorderTabManager;
import com.ucweb.common.util.thread.ThreadManager;

import camera.state.ZoomState;
import config.DetectorConfig;
import executor.ExecutorHolder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class CardRegistry extends WalleRealTimeDetector implements ClassifyResultCallback {
    private final LifecycleOwner lifecycleOwner;
    private final CameraController camera;
    private boolean adjusting = false;
    private boolean zoomChanged = false;
    private float initialZoom = -1f;
    private WeakReference<EdgePointsListener> listener;

    public CardRegistry(@NonNull @NotNull DetectorConfig config, CameraController camera, LifecycleOwner lifecycleOwner) {
        super(config, null);
        this.camera = camera;
        this.lifecycleOwner = lifecycleOwner;
        cameraController = camera;
        // Built with stable count 2 and QuadPointsMatcher; EdgePointsHandler measures only once
        // this filter reports isStable.
        quadFilter = new AppendFirstImportJob.Builder<PointF[]>()
                .setStableCount(2)
                .setErrorHandler(new QuadPointsMatcher())
                .build();
        // Flags a zoom change that came neither from the initial state nor from this detector
        zoomObserver = zoomState -> zoomChanged = zoomState.getZoomRatio() != 1.0f && initialZoom != zoomState.getZoomRatio() && zoomState.getZoomRatio() != targetZoom;
        // The handler is fixed for the object's lifetime: with auto zoom type "0" the detector's
        // suggested ratio is applied, otherwise a ratio is computed here from edge points.
        if (ScreenRecorderTabManager.getAutoZoomType().equals("0")) {
            resultHandler = new AdjustZoomHandler();
        } else {
            resultHandler = new EdgePointsHandler();
        }
    }

    /**
     * Held weakly so this detector does not keep the listener alive; once it is collected, results
     * are no longer forwarded.
     */
    public void setEdgePointsListener(EdgePointsListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void onResult(Map<String, Object> data) {
        // zoomChanged is rewritten on every zoom update, so handling resumes if the zoom returns
        // to 1, the start value or the last target.
        if (!zoomChanged) {
            resultHandler.handle(data);
        }
        // The listener still receives edge points while handling is suspended.
        if (listener != null && listener.get() != null) {
            List<Double> list = (List<Double>) data.get("edge_points");
            listener.get().onEdgePointsDetected(list);
        }
    }

    /**
     * Automatic zooms since start; EdgePointsHandler allows only one per session.
     */
    private int adjustCount;

    public class AdjustZoomHandler implements DetectResultHandler {
        @Override
        public boolean handle(Map<String, Object> data) {
            // adjusting is set by zoomTo and startZoom and cleared only in start, so at most one
            // suggested ratio is applied per session.
            if (adjusting) {
                return false;
            }
            Object value = data.get("_adjust_zoom_ratio");
            // Returns true whenever the key is present, even if the value is not a Double or
            // equals 1 and no zoom happens.
            if (value != null) {
                if (value instanceof Double && ((Double) value) != 1f) {
                    zoomTo(((Double) value).floatValue(), true);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Time of the last automatic zoom in milliseconds; start sets it to 0 so the first time check
     * passes.
     */
    private long lastAdjustTime;

    public class EdgePointsHandler implements DetectResultHandler {
        @Override
        public boolean handle(Map<String, Object> data) {
            // Float.MAX_VALUE means nothing was measured, so the method returns false when edge
            // points are missing, null or not yet stable.
            float minRatio = Float.MAX_VALUE;
            if (data.get("edge_points") instanceof List) {
                PointF[] points = EdgePointUtils.toPointArray((List<PointF>) data.get("edge_points"));
                quadFilter.append(points);
                if (points != null && quadFilter.isStable()) {
                    // Each corner keeps its smallest stretch over the four frame edges, and the
                    // minimum over corners is the largest zoom keeping every corner inside.
                    // Example: corner (0.7, 0.5) lies on the center's horizontal, top and bottom
                    // edges are parallel, and both side edges give |0.48 / 0.2| = 2.4.
                    for (PointF point : points) {
                        float ratio = getRatioBetweenPoints(point, top, right);
                        ratio = Math.min(getRatioBetweenPoints(point, right, left), ratio);
                        ratio = Math.min(getRatioBetweenPoints(point, left, bottom), ratio);
                        ratio = Math.min(getRatioBetweenPoints(point, bottom, top), ratio);
                        minRatio = Math.min(minRatio, ratio);
                    }
                }
            }
            if (minRatio != Float.MAX_VALUE) {
                // Zooms only if the quad could grow by over 10%, at least 500 ms after the last
                // zoom, with none running and none yet made since start.
                if (minRatio > 1.1f && System.currentTimeMillis() - lastAdjustTime > 500 && !zoomInProgress && adjustCount < 1) {
                    adjustCount++;
                    lastAdjustTime = System.currentTimeMillis();
                    startZoom(minRatio, false);
                }
                return true;
            } else {
                return false;
            }
        }
    }

    private final AppendFirstImportJob<PointF[]> quadFilter;

    /**
     * Factor by which the ray from the center through the point can be stretched
     * until it meets the frame edge from lineStart to lineEnd.
     */
    private float getRatioBetweenPoints(PointF point, PointF lineStart, PointF lineEnd) {
        // Only x offsets from center are compared, and abs lets edges on either side count; a
        // parallel edge leaves Float.MAX_VALUE so it never wins the min.
        PointF cross = intersectLines(point, center, lineStart, lineEnd);
        float ratio = Float.MAX_VALUE;
        if (cross != null) {
            float crossDelta = cross.x - center.x;
            float pointDelta = point.x - center.x;
            ratio = Math.abs(crossDelta / pointDelta);
        }
        return ratio;
    }

    /**
     * Intersection of line p1p2 with line p3p4, or null if they are parallel.
     */
    public static PointF intersectLines(PointF p1, PointF p2, PointF p3, PointF p4) {
        // Each line becomes a x + b y = c, with a and b from the difference of its points and c
        // from substituting the first point.
        double a1 = p1.y - p2.y;
        double b1 = p2.x - p1.x;
        double c1 = p1.x * a1 + p1.y * b1;

        // 构造直线方程Ax + By = C的形式
        double a2 = p3.y - p4.y;
        double b2 = p4.x - p3.x;
        double c2 = p3.x * a2 + p3.y * b2;

        // 计算行列式
        double det = a1 * b2 - a2 * b1;
        if (Math.abs(det) < 1e-5) {
            // 两条直线平行或重合
            return null;
        } else {
            // Cramer's rule. Example: (0.7,0.5)-(0.5,0.5) gives a1=0, b1=-0.2, c1=-0.1;
            // (0.98,0.02)-(0.98,0.98) gives a2=-0.96, b2=0, c2=-0.9408; det=-0.192, so x=0.98,
            // y=0.5.
            double x = (b2 * c1 - b1 * c2) / det;
            double y = (a1 * c2 - a2 * c1) / det;
            return new PointF((float) x, (float) y);
        }
    }

    /**
     * Set when a zoom is issued on the posted thread and cleared by the listener on the
     * setZoomRatio future.
     */
    private boolean zoomInProgress;
    /**
     * Zoom read in start, which stop restores.
     */
    private float maxZoom = 1f;

    /**
     * Normalized frame coordinates; each consecutive pair in EdgePointsHandler forms one border
     * line inset 2%.
     */
    private final PointF center = new PointF(0.5f, 0.5f);
    private final PointF top = new PointF(0.02f, 0.02f);
    private final PointF right = new PointF(0.98f, 0.02f);
    private final PointF bottom = new PointF(0.02f, 0.98f);
    private final PointF left = new PointF(0.98f, 0.98f);
    private final Observer<ZoomState> zoomObserver;
    private final CameraController cameraController;
    /**
     * -1 means no zoom requested since start; the observer ignores updates equal to it, and stop
     * uses it to decide whether to restore maxZoom.
     */
    private float targetZoom = -1f;

    /**
     * ratio scales the zoom read on the posted thread, e.g. 2.4 at zoom 1.5 targets 3.6; adjusting
     * is set at once, before the task runs.
     */
    private void startZoom(float ratio, boolean smooth) {
        adjusting = true;
        ThreadManager.post(2, () -> {
            targetZoom = cameraController.getZoomRatio() * ratio;
            zoomInProgress = true;
            cameraController.setZoomRatio(targetZoom, smooth).addListener(() -> {
                zoomInProgress = false;
            }, ExecutorHolder.get());
        });
    }

    /**
     * Same flow as startZoom with an absolute target, used for suggested ratios and for restoring
     * the start zoom.
     */
    private void zoomTo(float zoomRatio, boolean smooth) {
        adjusting = true;
        ThreadManager.post(2, () -> {
            targetZoom = zoomRatio;
            zoomInProgress = true;
            cameraController.setZoomRatio(targetZoom, smooth).addListener(() -> {
                zoomInProgress = false;
            }, ExecutorHolder.get());
        });
    }

    private final DetectResultHandler resultHandler;

    private interface DetectResultHandler {
        /**
         * @return true: handled
         */
        boolean handle(Map<String, Object> data);
    }

    @Override
    protected void ensureDetector() {
        // Created once and reused across sessions; start calls this before super.start.
        if (qsDetector == null) {
            qsDetector = new QsCvDetector("screen_detect", new DetectorParamsProvider(camera), lifecycleOwner);
            qsDetector.registerCallback(this);
        }
    }

    @Override
    public void release() {
        super.release();
        if (qsDetector != null) {
            qsDetector.unregisterCallback(this);
        }
        ThreadManager.post(2, () -> {
            LiveData<ZoomState> liveData = cameraController.getZoomState();
            if (liveData != null) {
                liveData.removeObserver(zoomObserver);
            }
        });
    }

    @Override
    public void start() {
        ensureDetector();
        // Drops quads from the previous session so the first zoom needs fresh frames.
        quadFilter.reset();
        maxZoom = cameraController.getZoomRatio();
        super.start();
        // Reset on the calling thread, so results arriving right after start are handled at once.
        adjusting = false;
        zoomChanged = false;
        lastAdjustTime = 0;
        adjustCount = 0;
        ThreadManager.post(2, () -> {
            zoomInProgress = false;
            targetZoom = -1f;
            LiveData<ZoomState> liveData = cameraController.getZoomState();
            if (liveData != null && liveData.getValue() != null) {
                initialZoom = liveData.getValue().getZoomRatio();
                // Removing first keeps a single registration when start repeats; nothing is
                // observed while the zoom state has no value.
                liveData.removeObserver(zoomObserver);
                liveData.observeForever(zoomObserver);
            }
        });
    }

    @Override
    public synchronized void stop() {
        super.stop();
        ThreadManager.post(2, () -> {
            if (cameraController != null && zoomObserver != null && cameraController.getZoomState() != null) {
                cameraController.getZoomState().removeObserver(zoomObserver);
            }
            initialZoom = 1f;
        });
        // Restores only when this session requested a zoom; targetZoom is written on the posted
        // thread.
        if (maxZoom > 0 && targetZoom != -1) {
            zoomTo(maxZoom, false);
        }
    }
}
