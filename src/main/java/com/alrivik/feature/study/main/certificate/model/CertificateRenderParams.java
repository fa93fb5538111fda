package com.alrivik.feature.study.main.certificate.model;

import java.util.HashMap;
import java.util.Map;

/**
 * What the pose photo preview draws with: the crop of the photo (its centre as a fraction of the
 * photo, and its scale), the background colour and the beauty values sent with the photo.
 */
public class CertificateRenderParams {

    private float cropX = 0.5f;
    private float cropY = 0.5f;
    private float cropScale = 1.0f;
    private int bgColor;
    private final Map<String, String> beautyParams = new HashMap<>();

    public float getCropX() {
        return cropX;
    }

    public float getCropY() {
        return cropY;
    }

    public float getCropScale() {
        return cropScale;
    }

    public void setCrop(float cropX, float cropY, float cropScale) {
        this.cropX = cropX;
        this.cropY = cropY;
        this.cropScale = cropScale;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /** The background colour as the photo parameters carry it: "#AARRGGBB". */
    public String getBgColor() {
        return String.format("#%08X", bgColor);
    }

    public int getBgColorInt() {
        return bgColor;
    }

    /** The beauty values by name; changes go into this map. */
    public Map<String, String> getBeautyParams() {
        return beautyParams;
    }
}
