/*
 * Empty class with no members and no behavior.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

public final class PlaceholderHandler {
}
