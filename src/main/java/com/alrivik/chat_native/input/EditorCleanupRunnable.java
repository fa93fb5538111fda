/*
 * Runnable whose run calls the static ChatEditorLayer.showAccountMismatchToast with no arguments.
 */
package com.alrivik.chat_native.input;

public final class EditorCleanupRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        ChatEditorLayer.showAccountMismatchToast();
    }
}
