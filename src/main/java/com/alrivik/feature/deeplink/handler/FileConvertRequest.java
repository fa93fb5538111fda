package com.alrivik.feature.deeplink.handler;

/**
 * Empty class with no members; unlike the final request classes, it can be subclassed.
 */
public class FileConvertRequest {
}
