package com.alrivik.feature.cameraasset.docconversion;

/**
 * The state of one document conversion request: the type to convert to, and where the source
 * files were picked ("filepicker", "wechat").
 */
public class DocConversionState {

    public String targetType;

    public String sourceType;
}
