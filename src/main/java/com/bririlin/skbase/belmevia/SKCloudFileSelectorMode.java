package com.bririlin.skbase.belmevia;

/**
 * What the study tools' cloud drive file picker lets the user pick: images only, or PDFs and
 * images.
 */
public enum SKCloudFileSelectorMode {
    IMAGE("image"),
    PDF_IMAGE("combined");

    private final String wireValue;

    SKCloudFileSelectorMode(String wireValue) {
        this.wireValue = wireValue;
    }

    /**
     * The selector_type the picker's open request carries for this mode (the same values as the
     * cloud drive's CloudFileSelectorMode: "image", or "combined" for PDFs and images).
     */
    public String getWireValue() {
        return wireValue;
    }
}
