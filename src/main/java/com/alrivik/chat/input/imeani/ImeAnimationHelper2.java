/*
 * Declares an empty final class with no declared members.
 */
package com.alrivik.chat.input.imeani;

public final class ImeAnimationHelper2 {
}
