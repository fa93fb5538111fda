/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.alrivik.feature.aichat.view;

public final class ViewPlaceholder {
}
