/*
 * Final class with no fields or methods.
 */
package com.alrivik.feature.readingcenter;

public final class WelleVex2WidgetManager {
}
