/*
 * Empty final class with no fields or methods, only a type.
 */
package com.alrivik.chat_native.contentview.markdown;

public final class EmptyMarkerI0 {
}
