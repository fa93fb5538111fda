package com.alrivik.feature.study.imageocr.constants;

/**
 * The remote (CMS) configuration of the OCR edit pop menu, parsed from the
 * "camera_imageocr_popmenu_config_new" entry. OcrEditConfig only registers the type; no reader
 * takes its fields yet, so it carries none.
 */
public class OCREditMenuConfig {

    public OCREditMenuConfig() {
    }
}
