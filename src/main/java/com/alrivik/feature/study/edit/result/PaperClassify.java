package com.alrivik.feature.study.edit.result;

/**
 * What the classifier found a page to be. UNKNOWN is the state before (or without) a result.
 */
public enum PaperClassify {
    UNKNOWN,
    STUDY,
    QRCODE,
    DOUBLE_PAGE_A3,
    HANDWRITING_REMOVER,
    WATERMARK_REMOVER,
    ANSWER_REMOVER,
    TEXT_FIX,
    RESOLUTION_IMPROVE
}
