package com.alrivik.feature.study.edit.sign.edit.multi;

/**
 * This has no members and cannot be subclassed.
 */
public final class MultiSignConstants {
}
