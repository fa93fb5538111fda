package com.alrivik.chat_native.window

import android.content.Context
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.alrivik.chat_native.ChatContext

/**
 * Base of the view models that own one area of the chat window: built with the window's chat
 * context, the Android context and the window's lifecycle owner, it hands out its view and takes
 * the window's actions, IME height changes and key events.
 */
abstract class BaseVModel(
    val chatContext: ChatContext,
    val context: Context,
    val lifecycle: LifecycleOwner
) {

    /** The view of this area, added to the window by its owner. */
    abstract fun getView(): View

    /** The height of the content that is really shown in this area. */
    abstract fun getRealShowContentHeight(): Int

    /** Whether the content of this area is scrolled to its bottom. */
    abstract fun isPositionInBottom(): Boolean

    /** An action handed to the window, e.g. a layout change or a gesture. */
    abstract fun handleWindowAction(action: ChatLayoutSpec)

    /** The IME's height changed; 0 means the IME is hidden. */
    abstract fun onImeHeightChanged(height: Int)

    /**
     * A key event of the window. Returns whether this area takes the key; [complete] may give the
     * final answer later.
     */
    abstract fun onWindowKeyEvent(keyCode: Int, event: KeyEvent, complete: (Boolean) -> Unit): Boolean
}
