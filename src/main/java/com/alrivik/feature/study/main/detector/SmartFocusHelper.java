package com.alrivik.feature.study.main.detector;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.camera.IStudyCameraSession;

/**
 * Picks where the camera should focus on a page from the page edges the realtime detector finds:
 * a page that fills most of the preview is focused near its top ("center_top"), where the text
 * starts and a tilted page drifts out of focus first; a smaller page at its center ("center").
 * A change of target is posted to the focus live data; the last target (its kind is the focus
 * type of a shot) is kept until the edges are lost or the lifecycle ends.
 */
public class SmartFocusHelper implements DefaultLifecycleObserver {

    public static final String POSITION_CENTER = "center";
    public static final String POSITION_CENTER_TOP = "center_top";
    public static final String TYPE_NONE = "none";

    /** A page covering at least this share of the preview is focused near its top. */
    private static final float LARGE_PAGE_AREA = 0.5f;
    /** How far down the page its top focus point lies, as a share of the page height. */
    private static final float TOP_FOCUS_OFFSET = 0.2f;

    /** Where to focus: the kind of position and the point, as fractions of the preview. */
    public static class FocusTarget {
        private final String position;
        private final PointF point;

        public FocusTarget(String position, PointF point) {
            this.position = position;
            this.point = point;
        }

        public String getPosition() {
            return position;
        }

        public PointF getPoint() {
            return point;
        }
    }

    /** The focus a shot was taken with, for its report. */
    public static class FocusResult {
        private final String focusType;
        @Nullable
        private final FocusTarget target;
        /** The target's point as {x, y}; null without a target point. */
        @Nullable
        public final float[] point;

        public FocusResult(String focusType, @Nullable FocusTarget target) {
            this.focusType = focusType;
            this.target = target;
            PointF p = target != null ? target.getPoint() : null;
            this.point = p != null ? new float[]{p.x, p.y} : null;
        }

        public String getFocusType() {
            return focusType;
        }

        @Nullable
        public FocusTarget getTarget() {
            return target;
        }
    }

    private final IStudyCameraSession cameraSession;
    @Nullable
    private MutableLiveData<Boolean> focusLiveData;
    @Nullable
    private volatile FocusTarget focusTarget;

    public SmartFocusHelper(@Nullable LifecycleOwner lifecycleOwner, IStudyCameraSession cameraSession) {
        this.cameraSession = cameraSession;
        if (lifecycleOwner != null) {
            bindLifecycle(lifecycleOwner.getLifecycle());
        }
    }

    public void bindLifecycle(@Nullable Lifecycle lifecycle) {
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
            lifecycle.addObserver(this);
        }
    }

    /** Gets true each time the focus target changes. */
    public void setFocusLiveData(@Nullable MutableLiveData<Boolean> focusLiveData) {
        this.focusLiveData = focusLiveData;
    }

    @Nullable
    public FocusTarget getFocusTarget() {
        return focusTarget;
    }

    public FocusResult getFocusResult() {
        FocusTarget target = focusTarget;
        return new FocusResult(target == null ? TYPE_NONE : target.getPosition(), target);
    }

    /**
     * The page edges of a frame (in preview pixels) and the preview size (width, height). No
     * edges drop the target.
     */
    public void onEdgePoints(@Nullable PointF[] edgePoints, @Nullable int[] previewSize) {
        if (edgePoints == null || edgePoints.length < 4 || previewSize == null || previewSize.length < 2
                || previewSize[0] <= 0 || previewSize[1] <= 0) {
            focusTarget = null;
            return;
        }
        float width = previewSize[0];
        float height = previewSize[1];
        RectF bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (PointF p : edgePoints) {
            if (p == null) {
                focusTarget = null;
                return;
            }
            bounds.set(Math.min(bounds.left, p.x), Math.min(bounds.top, p.y),
                    Math.max(bounds.right, p.x), Math.max(bounds.bottom, p.y));
        }
        float area = quadArea(edgePoints) / (width * height);
        FocusTarget target;
        if (area >= LARGE_PAGE_AREA) {
            target = new FocusTarget(POSITION_CENTER_TOP, new PointF(clamp(bounds.centerX() / width),
                    clamp((bounds.top + bounds.height() * TOP_FOCUS_OFFSET) / height)));
        } else {
            target = new FocusTarget(POSITION_CENTER, new PointF(clamp(bounds.centerX() / width),
                    clamp(bounds.centerY() / height)));
        }
        FocusTarget last = focusTarget;
        focusTarget = target;
        if (last == null || !last.getPosition().equals(target.getPosition())) {
            MutableLiveData<Boolean> live = focusLiveData;
            if (live != null) {
                live.postValue(Boolean.TRUE);
            }
        }
    }

    public IStudyCameraSession getCameraSession() {
        return cameraSession;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        focusTarget = null;
        focusLiveData = null;
        owner.getLifecycle().removeObserver(this);
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    /** The area of the polygon the points outline (shoelace formula). */
    private static float quadArea(PointF[] points) {
        float sum = 0f;
        for (int i = 0; i < points.length; i++) {
            PointF a = points[i];
            PointF b = points[(i + 1) % points.length];
            sum += a.x * b.y - b.x * a.y;
        }
        return Math.abs(sum) / 2f;
    }
}
