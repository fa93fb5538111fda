/*
 * Overlays a semi-transparent mask image, centered with 14dp side margins and scaled with
 * FIT_CENTER, and reports where a fixed focus square lands in this view. The constructor builds
 * the single child ImageView and loads a default mask, and setMask swaps the image.
 * getProfileFocusRect maps the square from image coordinates to this view's coordinates using the
 * child's current image matrix and position, so its result depends on layout having run.
 * applyLayoutMargins sets this view's own top and bottom margins from a supplied map.
 */
package com.alrivik.feature.study.main.posephoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import barmargin.BarMarginAware;
import util.DimenUtil;

public class PosePhotoMaskView extends FrameLayout implements BarMarginAware {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Created only when the constructor is not dispatched; setMask and getProfileFocusRect
     * dereference it.
     */
    private ImageView imageView;

    //人脸区域中心点
    private final static PointF focusCenter = new PointF(600, 380);

    public PosePhotoMaskView(Context context) {
        this(context, null);
    }

    public PosePhotoMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        new Paint();
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        } else {
            imageView = new ImageView(getContext());
            imageView.setId(View.generateViewId());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Full width with height that wraps the image; together with FIT_CENTER, the mask
            // scales to fit inside the 14dp side margins.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            layoutParams.setMargins(DimenUtil.dpToPxI(14), 0, DimenUtil.dpToPxI(14), 0);
            layoutParams.gravity = Gravity.CENTER;
            addView(imageView, layoutParams);
            setMask("home_camera_pose_baseline_man3.svg");
        }
        // This layout draws nothing of its own, so onDraw is skipped and the child ImageView does
        // all the drawing.
        setWillNotDraw(true);
    }

    @Override
    public void applyStyle(Map style) {

    }

    /**
     * Builds a 200x200 square around focusCenter: (600,380) gives (500,280,700,480). The image
     * matrix then scales it; at a scale of 0.5 it becomes (250,140,350,240). The translation by
     * the child's left 40 and top 0 gives (290,140,390,240). Each call returns a new RectF.
     */
    public RectF getProfileFocusRect() {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            return (RectF) $surgeonFlag.surgeon$dispatch("4", new Object[]{this});
        }
        Matrix matrix = imageView.getImageMatrix();
        float cx = focusCenter.x;
        float cy = focusCenter.y;
        int width = 100;
        RectF rectF = new RectF(cx - width, cy - width, cx + width, cy + width);
        matrix.mapRect(rectF);
        // maskMatrix is created once and reused; reset clears it first, so translations do not
        // pile up across calls.
        if (maskMatrix == null) {
            maskMatrix = new Matrix();
        }
        maskMatrix.reset();
        maskMatrix.postTranslate(imageView.getLeft(), imageView.getTop());
        maskMatrix.mapRect(rectF);
        return rectF;
    }

    @Override
    public void applyLayoutMargins(Map<Object, Integer> margins) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, margins});
            return;
        }
        // Both keys must be present; a missing key gives a null Integer, and unboxing it throws
        // NullPointerException.
        int subTabBarMargin = margins.get("SUB_TAB_BAR_MARGIN");
        int topButtonHeight = margins.get("TOP_BUTTON_HEIGHT");
        // Assumes the parent's layout params are MarginLayoutParams.
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        // Writes only when a value differs; it changes the existing params object in place.
        if (layoutParams.bottomMargin != subTabBarMargin
                || layoutParams.topMargin != topButtonHeight) {
            layoutParams.bottomMargin = subTabBarMargin;
            layoutParams.topMargin = topButtonHeight;
        }
    }

    /**
     * Scratch matrix used only by getProfileFocusRect.
     */
    private Matrix maskMatrix;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setMask(String maskId) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, maskId});
            return;
        }
        Drawable drawable;
        // maskId must resolve to a drawable, because the next line calls setAlpha on the result.
        drawable = ResourceUtil.getDrawable(maskId);
        // Alpha 178 of 255 shows the mask at about 70% opacity.
        drawable.setAlpha(178);
        imageView.setImageDrawable(drawable);
    }
}
