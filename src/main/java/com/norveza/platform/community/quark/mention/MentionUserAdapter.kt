/*
 * Shows UserInfo rows and, when a row is tapped, inserts that user as a mention tag into the
 * attached MentionEditText. The editor, length limiter, mention flag and selection callback are
 * plain properties set by the caller, and taps do nothing while mentionEditText is null.
 */
package com.norveza.platform.community.quark.mention

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norveza.platform.community.quark.post.bean.UserInfo
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.widgets.emoji.InputLengthLimiter
import com.norveza.platform.widgets.feed.ListDataAdapter
import com.norveza.platform.widgets.mention.MentionEditText

class MentionUserAdapter : ListDataAdapter<UserInfo, RecyclerView.ViewHolder>() {

    var mentionEditText: MentionEditText? = null
    var emojiHelper: InputLengthLimiter? = null
    var mentionEnabled: Boolean = false

    var selectionCallback: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val borderView = UserItemView(parent.context).apply {
            this.setOnClickListener {
                val editText = mentionEditText ?: return@setOnClickListener
                val userInfo = Unit.let { this.getUserInfo() } ?: return@setOnClickListener
                val emojiHelper = emojiHelper
                // With no limiter every tap inserts; otherwise the limiter must accept the
                // nickname with a leading @ and one trailing character.
                if (emojiHelper == null || emojiHelper.canInsert(editText, "@${userInfo.nickName}_")) {
                    if (editText.isFocused == false) {
                        editText.requestFocus()
                    }
                    editText.insertTagData(UserInsertData(userInfo), mentionEnabled)
                }
                // The callback runs once both null checks pass, even when the limiter rejected the
                // insert.
                selectionCallback?.invoke()
            }
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtils.dpToPx(62),
            )
            this.layoutParams = layoutParams
        }
        return UserItemViewHolder(borderView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as? UserItemView)?.bindUserInfo(getItem(position))
    }
}
