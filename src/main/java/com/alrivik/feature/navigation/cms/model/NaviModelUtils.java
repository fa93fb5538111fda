/*
 * Final class with no members; it holds no state or behaviour.
 */
package com.alrivik.feature.navigation.cms.model;

public final class NaviModelUtils {
}
