/*
 * Single-method callback through which a tool asks to be closed.
 */
package com.alrivik.chat_native.input.tools;

public interface ToolCallback {
    void onClose();
}
