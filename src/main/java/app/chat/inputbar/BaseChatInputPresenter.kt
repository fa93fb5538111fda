/*
 * Holds input-bar state shared by chat presenters: the EffectBridge and the currently active
 * panel, which is null when none is open. bindInputBarControl must run before inputBarControl is
 * read, because reading the lateinit property earlier throws.
 */
package app.chat.inputbar

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.alrivik.chat.input.imeani.ImeAnimationController
import com.alrivik.chat.web.ChatPageHost
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.input.EffectBridge

abstract class BaseChatInputPresenter(
    val context: ChatContext,
    private val androidContext: Context,
    private val lifecycle: LifecycleOwner,
) : ChatPageHost {
    lateinit var inputBarControl: EffectBridge
    var activePanel: ImeAnimationController? = null

    fun bindInputBarControl(inputBarControl: EffectBridge) {
        this.inputBarControl = inputBarControl
    }
}
