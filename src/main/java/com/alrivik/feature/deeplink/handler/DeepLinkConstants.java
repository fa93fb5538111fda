/*
 * Declares an empty final class with no constants, fields or methods.
 */
package com.alrivik.feature.deeplink.handler;

public final class DeepLinkConstants {
}
