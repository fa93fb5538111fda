/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.livephotokit.exif;

public final class ExifHelper {
}
