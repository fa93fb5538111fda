package com.bririlin.skbase.belmevia;

/**
 * What the study tools' cloud drive file picker lets the user pick: images only, or PDFs and
 * images.
 */
public enum SKCloudFileSelectorMode {
    IMAGE,
    PDF_IMAGE
}
