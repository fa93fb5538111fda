/*
 * An empty final class with no fields, methods or declared constructors.
 */
package com.alrivik.feature.study.home;

public final class HomePlaceholder {
}
