/*
 * Shows reply text and keeps one user's nickname current for it. bind stores a user id and
 * nickname and passes the id and this view to bindViewWatcher. reset clears all three fields and
 * unbinds. Attaching binds again and, when isCurrentUser accepts the id, runs the stored nickname
 * through updateNickname. Detaching unbinds. Between attach and detach, onUploadProgress callbacks
 * whose id matches the bound user replace the nickname.
 */
package com.norveza.platform.community.quark.post.reply

import android.content.Context
import android.util.AttributeSet
import com.norveza.platform.community.quark.post.widget.BrowserImageTextView
import com.norveza.platform.community.quark.utils.bindViewWatcher
import com.norveza.platform.community.quark.utils.isCurrentUser
import com.norveza.platform.community.quark.utils.unbindViewWatcher
import com.norveza.platform.community.quark.utils.updateNickname
import com.norveza.platform.framework.api.AccountManagerApi

class ReplyContentTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BrowserImageTextView(context, attrs, defStyleAttr), AccountManagerApi.UploadProgressListener {

    private var userId: String? = null
    private var nickname: String? = null
    private var showNickName: String? = null
    /**
     * Passed to every updateNickname call. The default does nothing.
     */
    var nicknameUpdater: (String?) -> Unit = {}

    fun bind(userId: String?, nickname: String?) {
        this@ReplyContentTextView.userId = userId
        this@ReplyContentTextView.nickname = nickname
        bindViewWatcher(userId, this@ReplyContentTextView)
    }

    fun reset() {
        userId = null
        nickname = null
        showNickName = null
        unbindViewWatcher(this)
    }

    /**
     * Kotlin == on nullable strings means a view with no bound user still matches a callback whose
     * id is null. updateNickname's result lambda stores the value as both nickname and
     * showNickName.
     */
    override fun onUploadProgress(id: String?, value: String?, extra: String?) {
        if (userId == id) {
            nickname = value
            updateNickname(userId, value, showNickName, nicknameUpdater) {
                nickname = it
                showNickName = it
            }
        }
    }

    /**
     * Binding again here is needed because onDetachedFromWindow unbinds. Without it, a view that
     * is detached and then reattached would stop getting callbacks.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindViewWatcher(userId, this@ReplyContentTextView)
        if (isCurrentUser(userId)) {
            updateNickname(userId, nickname, showNickName, nicknameUpdater) {
                nickname = it
                showNickName = it
            }
        }
    }

    override fun onDetachedFromWindow() {
        unbindViewWatcher(this)
        super.onDetachedFromWindow()
    }
}
