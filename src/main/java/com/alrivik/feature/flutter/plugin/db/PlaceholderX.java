/*
 * Declares an empty final class; it has no state or behavior.
 */
package com.alrivik.feature.flutter.plugin.db;

public final class PlaceholderX {
}
