/*
 * Declares no members; EmptyContentView extends it as a shared empty instance.
 */
package com.alrivik.chat_native.contentview;

public class ContentViewBase {
}
