/*
 * Declares an empty final class that has no fields or methods.
 */
package com.alrivik.feature.setting.developer.customize;

public final class UnusedPlaceholder {
}
