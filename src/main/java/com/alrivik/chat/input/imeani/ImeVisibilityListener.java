/*
 * Callback that receives the new visibility as one boolean.
 */
package com.alrivik.chat.input.imeani;

public interface ImeVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
