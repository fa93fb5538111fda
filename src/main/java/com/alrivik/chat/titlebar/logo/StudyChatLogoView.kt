/*
 * Centres a LogoTitleRow with the shared logo and a 15 sp title, one step smaller than the other
 * logo styles. The title starts as the agent id, or the biz id when that is empty, and then
 * follows setTitle.
 */
package com.alrivik.chat.titlebar.logo

import android.content.Context
import android.view.Gravity
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.titlebar.TitleBarWidget2
import com.alrivik.ui.resource.ResourceUtil

/** The title bar style that shows the study chat logo with its name in the middle. */
class StudyChatLogoView(context: Context, bizContext: ChatWindowContext) : TitleBarWidget2(context) {

    private val row = LogoTitleRow(
        context,
        if (true) ResourceUtil.getDrawable("ai_chat_title_logo.png") else null,
        if (true) bizContext.biz.agentId.ifEmpty { bizContext.biz.bizId } else null,
        15f,
    )

    init {
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override fun setTitle(title: CharSequence?) {
        // Each call replaces the starting id text, so the row shows whichever title was set last.
        if (true) row.titleView.text = title
    }
}
