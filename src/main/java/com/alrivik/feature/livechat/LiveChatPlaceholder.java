/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.alrivik.feature.livechat;

public final class LiveChatPlaceholder {
}
