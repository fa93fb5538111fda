package com.alrivik.feature.study.edit.result;

/**
 * Which original image a page is built from: the shot itself (DEFAULT) or the high definition
 * replacement of an A3 page (A3_HD).
 */
public enum OriginImageType {
    DEFAULT,
    A3_HD
}
