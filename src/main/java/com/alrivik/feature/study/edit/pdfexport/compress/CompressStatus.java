package com.alrivik.feature.study.edit.pdfexport.compress;

/**
 * How strongly an exported PDF's images are compressed: not chosen yet, original quality, middle
 * compression, or low quality (the strongest compression).
 */
public enum CompressStatus {
    NOT_SET,
    ORIGIN,
    COMPRESS_MIDDLE,
    COMPRESS_LOW
}
