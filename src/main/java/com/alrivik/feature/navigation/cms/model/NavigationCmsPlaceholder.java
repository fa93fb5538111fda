/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.alrivik.feature.navigation.cms.model;

public final class NavigationCmsPlaceholder {
}
