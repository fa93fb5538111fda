/*
 * Declares an empty final class with no fields or methods.
 */
package com.alrivik.chat_native.contentview.markdown;

public final class MarkdownEmptyHolderA {}
