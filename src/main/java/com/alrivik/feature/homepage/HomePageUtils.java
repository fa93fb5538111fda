/*
 * Final class with no members; it declares nothing to call.
 */
package com.alrivik.feature.homepage;

public final class HomePageUtils {
}
