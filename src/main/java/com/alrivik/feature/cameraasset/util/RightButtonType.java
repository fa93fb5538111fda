package com.alrivik.feature.cameraasset.util;

/** The end button of the scan result page: what the result is saved or exported as. */
public enum RightButtonType {
    SAVE_IMAGE,
    SAVE_PDF,
    WORD,
    EXCEL,
    ID_CARD
}
