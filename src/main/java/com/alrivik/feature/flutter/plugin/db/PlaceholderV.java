/*
 * Final class with an empty body and no members at all.
 */
package com.alrivik.feature.flutter.plugin.db;

public final class PlaceholderV {
}
