/*
 * Shows a user's nickname in a text view and keeps it current. bind stores the user id and
 * nickname, passes them with the last shown name to updateNickname, then registers the view
 * through bindViewWatcher. The same update runs when a notification for the bound user arrives,
 * and on attach for the current user. Each update callback runs the name through
 * nicknameTranslator for display and records it as both nickname and showNickName. reset and
 * detaching unregister the view.
 */
package com.norveza.platform.community.quark.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.norveza.platform.community.quark.utils.bindViewWatcher
import com.norveza.platform.community.quark.utils.isCurrentUser
import com.norveza.platform.community.quark.utils.unbindViewWatcher
import com.norveza.platform.community.quark.utils.updateNickname
import com.norveza.platform.framework.api.AccountManagerApi

typealias NicknameTranslator = (name: String) -> String

/**
 * 昵称控件
 */
class NicknameTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), AccountManagerApi.UploadProgressListener {

    // 昵称对应的用户 ID
    private var userId: String? = null

    // 帖子中原本的昵称文本
    private var nickname: String? = null

    /**
     * Name last delivered to an update callback; it is handed back to updateNickname on the next
     * update.
     */
    private var showNickName: String? = null

    // 昵称文本转换为视图展示文本，默认为原本的昵称文本
    var nicknameTranslator: NicknameTranslator = { it }

    // 通过消息通知，修改昵称
    override fun onUploadProgress(
        id: String?,
        newNickname: String?,
        extra: String?,
    ) {
        // Notifications for other user ids are ignored; when both ids are null they compare equal
        // and the update still runs.
        if (userId == id) {
            // The new name is stored before the update, so it is what later updates start from
            // even if the callback is not invoked.
            nickname = newNickname
            updateNickname(userId, newNickname, showNickName, {
                text = nicknameTranslator(it.orEmpty())
                nickname = it
                showNickName = it
            }, null)
        }
    }

    /**
     * Clears every stored name so the next bind starts with no last shown name, and stops watching
     * for changes.
     */
    fun reset() {
        this.userId = null
        this.nickname = null
        showNickName = null
        unbindViewWatcher(this)
    }

    fun bind(
        userId: String?,
        nickname: String?,
    ) {
        this.userId = userId
        this.nickname = nickname

        updateNickname(userId, nickname, showNickName, {
            text = nicknameTranslator(it.orEmpty())
            this.nickname = it
            showNickName = it
        }, null)
        // Watching is registered after the initial update has been requested.
        bindViewWatcher(userId, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindViewWatcher(userId, this)

        // Only the current user's name is refreshed on attach; other users keep the text set
        // during bind.
        if (isCurrentUser(userId)) {
            updateNickname(userId, nickname, showNickName, {
                text = nicknameTranslator(it.orEmpty())
                nickname = it

                showNickName = it
            }, null)
        }
    }

    override fun onDetachedFromWindow() {
        unbindViewWatcher(this)
        super.onDetachedFromWindow()
    }
}
