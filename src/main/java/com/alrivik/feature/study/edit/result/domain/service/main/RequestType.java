package com.alrivik.feature.study.edit.result.domain.service.main;

/**
 * What a page's next request has to produce, decided from how its expected state changed.
 */
public enum RequestType {
    /** Nothing changed that needs a request. */
    NONE,
    /** Show the original image again. */
    ORIGIN,
    /** The crop changed. */
    CROP,
    /** The server has to process the image again. */
    REMOTE,
    /** Fixed text replacements changed. */
    STATIC_REPLACE,
    /** Local layers (signs, marks) are blended onto the result. */
    LOCAL_BLEND
}
