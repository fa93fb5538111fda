/*
 * Receives the number of bookmarks on this device and, when it is positive, shows a confirm dialog
 * offering to merge them into the signed-in account. The message highlights the count and the
 * account nickname. The merge and cancel buttons go to a MergeClickListener that carries the
 * original callback and the autoMerge flag.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.webkit.ValueCallback
import com.alrivik.feature.account.AccountManager
import com.alrivik.ui.prodialog.ProDialog2
import com.alrivik.ui.resource.ResourceUtil
import appcontext.AppContextHolder

// 显示合并提示框
class MergeBookmarkCallback(
    val callback: ValueCallback<Boolean?>,
    val autoMerge: Boolean
) :
    ValueCallback<Long?> {
    override fun onReceiveValue(value: Long?) {
        // A count of zero or less shows nothing.
        if (value!! <= 0) {
            return
        }
        val dialog = ProDialog2(AppContextHolder.getContext(), false, false)
        dialog.setDialogTitle("合并书签？")

        var nickname: String = AccountManager.getInstance().getUserProfile().getNickname()
        val countStr: String = java.lang.Long.toString(value.toLong())
        val content = "将当前设备书签 $countStr 条 合并至 $nickname"
        val spanString = SpannableStringBuilder(content)
        // Example: for a value of 12, the first "12" in the message is colored.
        // INCLUSIVE_EXCLUSIVE means the span grows to cover text inserted at its start but not at
        // its end.
        var offset: Int = content.indexOf(countStr)
        spanString.setSpan(
            ForegroundColorSpan(ResourceUtil.getColor("Button_Blue")),
            offset,
            offset + countStr.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The nickname is always part of content, so indexOf finds a position to color.
        offset = content.indexOf(nickname)
        spanString.setSpan(
            ForegroundColorSpan(ResourceUtil.getColor("Button_Blue")),
            offset,
            offset + nickname.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        dialog.setMessage(spanString)
        dialog.setButtons("合并", "取消")
        dialog.setOnClickListener(
            MergeClickListener(
                callback,
                autoMerge
            )
        )
        dialog.show()
    }
}
