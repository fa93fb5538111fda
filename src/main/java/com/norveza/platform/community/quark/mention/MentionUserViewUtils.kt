/*
 * Mention helpers: an extension that reads the mentioned users back out of a MentionEditText, and
 * a function that opens the user picker in a dialog. The dialog function first checks the mention
 * limit. It then builds a MentionUserView, wraps it in a PlatformDialog with zero margins, and
 * wires the picker's adapter to the target editor, length limiter and enabled flag before showing
 * it.
 */
@file:JvmName("MentionUserViewKt")

package com.norveza.platform.community.quark.mention

import android.content.Context
import android.content.DialogInterface
import com.norveza.platform.community.quark.post.bean.UserInfo
import com.norveza.platform.widgets.dialog.PlatformDialog
import com.norveza.platform.widgets.emoji.InputLengthLimiter
import com.norveza.platform.widgets.mention.MentionEditText
import app.service.api.AdService
import platform.SQMobilePlatform

/**
 * Collects users from spans whose link is UserInsertData, in span order, keeping the first
 * span for each userId.
 */
fun MentionEditText.getUserList(): List<UserInfo> {
    return rangeManager.spans
        .filter { it.link is UserInsertData }
        .map { (it.link as UserInsertData).getUserInfo() }
        .distinctBy { it.userId }
}

fun showMentionUserDialog(
    context: Context,
    mentionEditText: MentionEditText,
    inputLengthLimiter : InputLengthLimiter?,
    mentionEnabled: Boolean,
    maxMention: Int,
    dismissListener: DialogInterface.OnDismissListener?,
    selectUserSize : Int
) {
    // When selectUserSize is at or above maxMention, for example 5 of 5, a toast shows the limit
    // and no picker opens. With maxMention 0 the picker never opens.
    if (selectUserSize >= maxMention) {
        SQMobilePlatform.get(AdService::class.java).showToast("最多可@${maxMention}个人")
        return
    }
    val mentionUserView = MentionUserView(context)
    PlatformDialog.Builder(context).let { builder ->
        builder.setCustomView(
            mentionUserView
        ) {
            mentionUserView.applyTheme()
        }
        builder.setMessageTopMargin(0)
        builder.setTopMargin(0)
        builder.setBottomMargin(0)

        builder.build().apply {
            // Any close of the picker, including choosing a user (onClose doubles as the adapter's
            // selection callback), dismisses this dialog.
            mentionUserView.onClose = {
                dismiss()
            }
            // The adapter gets its target editor, limiter and flag before show(), so they are set
            // before the picker appears.
            mentionUserView.listAdapter.mentionEditText = mentionEditText
            mentionUserView.listAdapter.emojiHelper = inputLengthLimiter
            mentionUserView.listAdapter.mentionEnabled = mentionEnabled
            show()
            setOnDismissListener(dismissListener)
        }
    }
}
