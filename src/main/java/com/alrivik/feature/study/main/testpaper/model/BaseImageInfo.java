/*
 * Holds the per-image state that an image task carries: crop, detection and adjusted corner
 * arrays, rotation, index, id, capture mode, scan result and source. Several of these fields are
 * serialized by fastjson under their JSONField names. setCropRect also records crop statistics in
 * a string map. appendExtras copies that map, plus index, capture mode and capture metadata, into
 * a caller's map for reporting.
 */
package com.alrivik.feature.study.main.testpaper.model;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import edit.smartdet.SmartDetResult;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.study.edit.PaperStats;
import com.alrivik.feature.study.edit.task.process.ImageTaskInfo;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;

import crop.jsapi.DetectRequestBuilder;

import logging.Logger2;

import capture.CaptureMeta;

import geometry.AngleUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseImageInfo implements ImageTaskInfo {

    private SmartDetResult imageMatrix;
    @JSONField(name = "rect")
    public float[] cropRectF;
    @JSONField(name = "detect_rect")
    public float[] detectRect;
    private float[] adjustedRect;
    public long timestamp;
    private int rotation;

    @JSONField(name = "image_id")
    public String id = PaperImageInfo.generateId();
    public int sequence;
    @Nullable
    private CAPTURE_MODE captureMode;
    public int imageIndex;
    public DetectRequestBuilder scanResult;
    public boolean autoDetected = false;


    @JSONField(name = "sourceFrom")
    public String sourceFrom;

    /**
     * Statistic strings keyed by name, filled by setCropRect and putExtra and copied out by
     * appendExtras; a repeated key overwrites the earlier value.
     */
    private final HashMap<String, String> extras = new HashMap<>();

    @Nullable
    private CaptureMeta metaSource;

    public BaseImageInfo() {
    }

    public SmartDetResult getImageMatrix() {
        return imageMatrix;
    }

    public float[] getCropRectF() {
        return cropRectF;
    }

    public float[] getDetectRect() {
        return detectRect;
    }

    // falls back to the crop rect when no adjusted rect was set
    public float[] getAdjustedRect() {
        return adjustedRect == null ? cropRectF : adjustedRect;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Stores the array reference itself. Each call rewrites the formatted-points and area extras.
     */
    public void setCropRect(float[] rect) {
        cropRectF = rect;
        putExtra("crop_rect", PaperStats.formatPoints(cropRectF));
        putExtra("rect_size", String.valueOf(PaperStats.polygonArea(cropRectF)));
        // Angle extras need at least eight floats, read as four corner points; a shorter or null
        // array leaves any earlier h_angle and v_angle values in place.
        if (rect != null && rect.length >= 8) {
            PointF[] pointFs = ImageJsApiHandler.floatsToPointFs(rect);
            // Each angle compares two corner pairs: h_angle uses points 0-1 against 3-2, and
            // v_angle uses 3-0 against 2-1.
            double hAngle = AngleUtil.angle(pointFs[0], pointFs[1], pointFs[3], pointFs[2]);
            double vAngle = AngleUtil.angle(pointFs[3], pointFs[0], pointFs[2], pointFs[1]);
            // Two decimal places with a dot separator, so for example 3.14159 is stored as "3.14".
            putExtra("h_angle", String.format(Locale.CHINA, "%.2f", hAngle));
            putExtra("v_angle", String.format(Locale.CHINA, "%.2f", vAngle));
        }
    }

    public DetectRequestBuilder getScanResult() {
        return scanResult;
    }

    public void setScanResult(DetectRequestBuilder scanResult) {
        this.scanResult = scanResult;
    }

    @Override
    public String getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public void setMetaSource(@Nullable CaptureMeta metaSource) {
        this.metaSource = metaSource;
    }

    public void setImageMatrix(SmartDetResult imageMatrix) {
        this.imageMatrix = imageMatrix;
    }

    @Override
    public void putExtra(@NonNull String key, @NonNull String value) {
        extras.put(key, value);
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    @Override
    public void appendExtras(@NonNull Map<String, String> extras) {
        // A null map is skipped without error.
        if (extras != null) {
            try {
                // The object's own extras go in first, so the image_index and cpt_cpt_m keys
                // written next override same-named entries; caller entries with any of these keys
                // are overwritten.
                extras.putAll(this.extras);
                extras.put("image_index", String.valueOf(getImageIndex()));
                // Without a capture mode the value is the string "no".
                extras.put("cpt_cpt_m", getCaptureMode() != null ? getCaptureMode().getName() : "no");
                if (metaSource != null) {
                    stats.CaptureStats.fill(metaSource, extras);
                }
            } catch (Exception e) {
                Logger2.reportError();
            }
        }
    }

    public int getImageIndex() {
        return imageIndex;
    }

    @Override
    @Nullable
    public CAPTURE_MODE getCaptureMode() {
        return captureMode;
    }

    @Override
    public boolean isReleased() {
        return false;
    }

    public void setIndex(int index) {
        this.imageIndex = index;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setCaptureMode(@Nullable CAPTURE_MODE captureMode) {
        this.captureMode = captureMode;
    }

    @NonNull
    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getIndex() {
        return imageIndex;
    }

    public void rotate(final int cnt) {
    }

    public void setDetectRect(float[] detectRect) {
        this.detectRect = detectRect;
    }

    public void setAdjustedRect(float[] adjustedRect) {
        this.adjustedRect = adjustedRect;
    }

    public void setAutoDetected(boolean autoDetected) {
        this.autoDetected = autoDetected;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
