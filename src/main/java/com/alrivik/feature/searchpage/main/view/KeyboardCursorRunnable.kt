/*
 * Asks the full-screen editor to bring the cursor line from getCursorVisibleRect onto the screen,
 * with immediate set to false.
 */
package com.alrivik.feature.searchpage.main.view

/**
 * 键盘弹出后将编辑框滚动到光标所在行可见
 */
internal class KeyboardCursorRunnable(
    private val window: FullScreenInputWindow
) : Runnable {
    override fun run() {
        val bounds = window.getCursorVisibleRect(window.fullScreenEditor)
        // 将EditText滚动到包括光标在内的可见区域
        window.fullScreenEditor.requestRectangleOnScreen(bounds, false)
    }
}
