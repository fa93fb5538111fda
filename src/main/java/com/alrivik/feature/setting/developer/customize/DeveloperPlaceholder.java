/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.feature.setting.developer.customize;

public final class DeveloperPlaceholder {

}
