/*
 * Declares an empty final class with no fields or methods, so it holds no state and no behavior.
 */
package com.alrivik.feature.navigation.cms.model;

public final class NavigationModelStub {
}
