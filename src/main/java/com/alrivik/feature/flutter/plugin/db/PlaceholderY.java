/*
 * Empty final class; nothing is declared inside its body.
 */
package com.alrivik.feature.flutter.plugin.db;

public final class PlaceholderY {
}
