package com.alrivik.feature.study.main.license;

/**
 * What the classify toast found when it recognized a licence in the preview: the licence type
 * (such as "id_card") and the confidence of the recognition (0 to 1).
 */
public class LicensePhotoInfo {

    private final String licenseType;
    private final float confidence;

    public LicensePhotoInfo(String licenseType, float confidence) {
        this.licenseType = licenseType;
        this.confidence = confidence;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public float getConfidence() {
        return confidence;
    }
}
