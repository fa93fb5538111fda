/*
 * Empty final class with no fields, constructors or methods declared.
 */
package com.alrivik.feature.flutter.plugin.db;

public final class PlaceholderU {
}
