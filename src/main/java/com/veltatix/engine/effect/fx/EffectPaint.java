/*
 * Records brush settings and stroke points for a painting effect, and replays them onto an SDK
 * painting context when one is attached. Each setter stores its value and forwards it only when
 * paintContext is non-null. Points appended while no context is attached collect in
 * paintPointList. After setPaintContext, bindToEffect pushes the stored state to the SDK in one
 * pass.
 */
package com.veltatix.engine.effect.fx;

import com.meicam.effect.sdk.NvsPaintingCanvas;
import com.meicam.effect.sdk.NvsPaintingEffectContext;
import com.veltatix.engine.bean.EffectColor;
import com.veltatix.engine.bean.EffectPointF;
import com.veltatix.engine.core.data.NvSize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable; paintContext is transient, so Java serialization skips the SDK context.
 */
public class EffectPaint extends Fx implements Serializable {

    /**
     * Transient SDK context, null until setPaintContext is called; every forward checks it first.
     */
    private transient NvsPaintingEffectContext paintContext;
    private String attachEffectId;
    /**
     * Speed defaults to 0.01, and stroke animation is off until enabled.
     */
    private float strokeAnimationSpeed = 0.01f;
    private boolean enableStrokeAnimated = false;
    private int strokeFillMode;
    private float strokeWidth;
    private int strokeCapStyle;
    private int strokeJointStyle;
    private int strokeAnalogType;
    private EffectColor strokeGradient;
    private float strokeAnalogPeriod;
    private float strokeAnalogAmplitude;
    private int horRepeatTimes;
    private int verRepeatTimes;
    private int strokeTextureWarpType;
    private int blendMode;
    private EffectPointF startPointF;
    /**
     * Points after the start point, in input order; the list is created lazily on the first
     * append.
     */
    private List<EffectPointF> paintPointList;
    /**
     * Forwarded through ResetCanvas only when it is set while a context is attached.
     */
    private NvSize canvasSize;

    public void appendPoint(EffectPointF point) {
        // Every point is kept even when it is forwarded, so bindToEffect can replay the full
        // stroke.
        if (paintPointList == null) {
            paintPointList = new ArrayList<>();
        }
        paintPointList.add(point);
        if (paintContext != null) {
            // Each point goes to the SDK as a two-element x, y array.
            paintContext.AppendStroke(new float[]{point.x, point.y});
        }
    }

    /**
     * Order matters: stroke settings first, then setStartPointF opens a stroke with AddStroke,
     * then the stored points are appended to it. All stroke settings, the start point and the
     * points are replayed; the canvas size is not.
     */
    @Override
    public void bindToEffect() {
        // Each setter here both stores the field and forwards it. Without a context, this pass
        // only writes each field back with its own value.
        setStrokeWidth(strokeWidth);
        setStrokeGradient(strokeGradient);
        setStrokeFillMode(getStrokeFillMode());
        setBlendMode(getBlendMode());
        setStrokeCapStyle(strokeCapStyle);
        setStrokeJointStyle(strokeJointStyle);
        setStrokeAnalogType(strokeAnalogType);
        setStrokeAnalogPeriod(strokeAnalogPeriod);
        setStrokeAnalogAmplitude(strokeAnalogAmplitude);
        setStrokeTextureRepeatTimes(horRepeatTimes, verRepeatTimes);
        setStrokeTextureWarpType(strokeTextureWarpType);
        setStrokeAnimationSpeed(strokeAnimationSpeed);
        setEnableStrokeAnimated(enableStrokeAnimated);
        setStartPointF(startPointF);
        // Points are replayed only when a context exists; otherwise the list stays in place for a
        // later bind.
        if (paintPointList != null && paintContext != null) {
            for (EffectPointF pointF : paintPointList) {
                paintContext.AppendStroke(new float[]{pointF.x, pointF.y});
            }
        }
    }

    public String getAttachEffectId() {
        return attachEffectId;
    }

    public int getBlendMode() {
        return blendMode;
    }

    public NvSize getCanvasSize() {
        return canvasSize;
    }

    public int getHorRepeatTimes() {
        return horRepeatTimes;
    }

    NvsPaintingEffectContext getPaintContext() {
        return paintContext;
    }

    public List<EffectPointF> getPaintPointList() {
        return paintPointList;
    }

    public EffectPointF getStartPointF() {
        return startPointF;
    }

    public float getStrokeAnalogAmplitude() {
        return strokeAnalogAmplitude;
    }

    public float getStrokeAnalogPeriod() {
        return strokeAnalogPeriod;
    }

    public int getStrokeAnalogType() {
        return strokeAnalogType;
    }

    public float getStrokeAnimationSpeed() {
        return strokeAnimationSpeed;
    }

    public int getStrokeCapStyle() {
        return strokeCapStyle;
    }

    public int getStrokeFillMode() {
        return strokeFillMode;
    }

    public EffectColor getStrokeGradient() {
        return strokeGradient;
    }

    public int getStrokeJointStyle() {
        return strokeJointStyle;
    }

    public float getStrokeTextureWarpType() {
        return strokeTextureWarpType;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getVerRepeatTimes() {
        return verRepeatTimes;
    }

    public boolean isEmptyPoint() {
        // Emptiness depends only on the start point, so appended points without a start point
        // still count as empty.
        return startPointF == null;
    }

    public boolean isEnableStrokeAnimated() {
        return enableStrokeAnimated;
    }

    public void removeLastLine() {
        // Acts on the SDK context only; the stored start point and point list are left as they
        // are.
        if (paintContext != null) {
            paintContext.RemoveLastStroke();
        }
    }

    /**
     * Package-private, so only code in this package sets the attached effect id.
     */
    void setAttachEffectId(String attachEffectId) {
        this.attachEffectId = attachEffectId;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
        if (paintContext != null) {
            paintContext.SetBlendMode(blendMode);
        }
    }

    public void setCanvasSize(NvSize canvasSize) {
        this.canvasSize = canvasSize;
        if (paintContext != null && canvasSize != null) {
            // The new NvsPaintingCanvas takes its width and height from the given size.
            paintContext.ResetCanvas(new NvsPaintingCanvas(canvasSize.getWidth(), canvasSize.getHeight()));
        }
    }

    public void setEnableStrokeAnimated(boolean enableStrokeAnimated) {
        this.enableStrokeAnimated = enableStrokeAnimated;
        if (paintContext != null) {
            paintContext.SetStrokeAnimated(enableStrokeAnimated);
        }
    }

    void setPaintContext(NvsPaintingEffectContext paintContext) {
        this.paintContext = paintContext;
    }

    public void setStartPointF(EffectPointF startPointF) {
        this.startPointF = startPointF;
        // A null start point is stored but opens no stroke.
        if (paintContext != null && startPointF != null) {
            paintContext.AddStroke(new float[]{startPointF.x, startPointF.y});
        }
    }

    public void setStrokeAnalogAmplitude(float strokeAnalogAmplitude) {
        this.strokeAnalogAmplitude = strokeAnalogAmplitude;
        if (paintContext != null) {
            paintContext.SetStrokeAnalogAmplitude(strokeAnalogAmplitude);
        }
    }

    public void setStrokeAnalogPeriod(float strokeAnalogPeriod) {
        this.strokeAnalogPeriod = strokeAnalogPeriod;
        if (paintContext != null) {
            paintContext.SetStrokeAnalogPeriod(strokeAnalogPeriod);
        }
    }

    public void setStrokeAnalogType(int strokeAnalogType) {
        this.strokeAnalogType = strokeAnalogType;
        if (paintContext != null) {
            paintContext.SetStrokeAnalogType(strokeAnalogType);
        }
    }

    public void setStrokeAnimationSpeed(float strokeAnimationSpeed) {
        this.strokeAnimationSpeed = strokeAnimationSpeed;
        if (paintContext != null) {
            paintContext.SetStrokeAnimationSpeed(strokeAnimationSpeed);
        }
    }

    public void setStrokeCapStyle(int strokeCapStyle) {
        this.strokeCapStyle = strokeCapStyle;
        if (paintContext != null) {
            paintContext.SetStrokeCapStyle(strokeCapStyle);
        }
    }

    public void setStrokeFillMode(int strokeFillMode) {
        this.strokeFillMode = strokeFillMode;
        if (paintContext != null) {
            paintContext.SetStrokeFillMode(strokeFillMode);
        }
    }

    public void setStrokeGradient(EffectColor strokeGradient) {
        this.strokeGradient = strokeGradient;
        if (paintContext != null) {
            // A null gradient stays null in the field, while the SDK receives a default
            // EffectColor in its place.
            if (strokeGradient == null) {
                strokeGradient = new EffectColor();
            }
            paintContext.SetStrokeGradient(strokeGradient.getNvsColor());
        }
    }

    public void setStrokeJointStyle(int strokeJointStyle) {
        this.strokeJointStyle = strokeJointStyle;
        if (paintContext != null) {
            paintContext.SetStrokeJointStyle(strokeJointStyle);
        }
    }

    public void setStrokeTextureRepeatTimes(int horRepeatTimes, int verRepeatTimes) {
        // Both repeat counts are stored and sent together in one SDK call.
        this.horRepeatTimes = horRepeatTimes;
        this.verRepeatTimes = verRepeatTimes;
        if (paintContext != null) {
            paintContext.SetStrokeTextureRepeatTimes(horRepeatTimes, verRepeatTimes);
        }
    }

    public void setStrokeTextureWarpType(int strokeTextureWarpType) {
        this.strokeTextureWarpType = strokeTextureWarpType;
        if (paintContext != null) {
            paintContext.SetStrokeTextureWarpType(strokeTextureWarpType);
        }
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        if (paintContext != null) {
            paintContext.SetStrokeWidth(strokeWidth);
        }
    }

    @Override
    public String toString() {
        // Includes paintContext's own toString and the whole point list, but leaves canvasSize
        // out.
        return "EffectPaint{" +
                "paintContext=" + paintContext +
                ", attachEffectId='" + attachEffectId + '\'' +
                ", strokeAnimationSpeed=" + strokeAnimationSpeed +
                ", enableStrokeAnimated=" + enableStrokeAnimated +
                ", strokeFillMode=" + strokeFillMode +
                ", strokeWidth=" + strokeWidth +
                ", strokeCapStyle=" + strokeCapStyle +
                ", strokeJointStyle=" + strokeJointStyle +
                ", strokeAnalogType=" + strokeAnalogType +
                ", strokeGradient=" + strokeGradient +
                ", strokeAnalogPeriod=" + strokeAnalogPeriod +
                ", strokeAnalogAmplitude=" + strokeAnalogAmplitude +
                ", horRepeatTimes=" + horRepeatTimes +
                ", verRepeatTimes=" + verRepeatTimes +
                ", strokeTextureWarpType=" + strokeTextureWarpType +
                ", blendMode=" + blendMode +
                ", startPointF=" + startPointF +
                ", paintPointList=" + paintPointList +
                '}';
    }
}
