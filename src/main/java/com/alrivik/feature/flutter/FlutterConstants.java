/*
 * Declares a final class with no declared fields, methods or constructors.
 */
package com.alrivik.feature.flutter;

public final class FlutterConstants {
}
