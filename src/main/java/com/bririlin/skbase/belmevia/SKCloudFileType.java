package com.bririlin.skbase.belmevia;

import androidx.annotation.Nullable;

/** The kind of file the cloud drive file picker handed back: images or PDFs. */
public enum SKCloudFileType {
    IMAGE("image"),
    PDF("pdf");

    private final String wireValue;

    SKCloudFileType(String wireValue) {
        this.wireValue = wireValue;
    }

    /** The value the picker's messages carry for this kind. */
    public String getWireValue() {
        return wireValue;
    }

    /** The kind a picker message names (case-insensitive); null for none or an unknown one. */
    @Nullable
    public static SKCloudFileType fromWireValue(@Nullable String value) {
        if (value == null) {
            return null;
        }
        for (SKCloudFileType type : values()) {
            if (type.wireValue.equalsIgnoreCase(value.trim())) {
                return type;
            }
        }
        return null;
    }
}
