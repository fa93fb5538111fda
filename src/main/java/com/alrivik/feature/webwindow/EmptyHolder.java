/*
 * Declares an empty final class with no fields, constructors or methods of its own.
 */
package com.alrivik.feature.webwindow;

public final class EmptyHolder {
}
