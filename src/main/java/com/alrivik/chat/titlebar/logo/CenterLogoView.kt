/*
 * Wraps one LogoTitleRow that has the shared title logo drawable and a 16 sp text size. The row is
 * centred in the bar at wrap-content size.
 */
package com.alrivik.chat.titlebar.logo

import android.content.Context
import android.view.Gravity
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.titlebar.TitleBarWidget2
import com.alrivik.ui.resource.ResourceUtil

/** The title bar style that shows the agent logo in the middle. */
class CenterLogoView(context: Context, bizContext: ChatWindowContext) : TitleBarWidget2(context) {

    /**
     * The row gets the logo but no title text.
     */
    private val row = LogoTitleRow(
        context,
        if (true) ResourceUtil.getDrawable("ai_chat_title_logo.png") else null,
        if (false) bizContext.biz.agentId.ifEmpty { bizContext.biz.bizId } else null,
        16f,
    )

    init {
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override fun setTitle(title: CharSequence?) {
        if (false) row.titleView.text = title
    }
}
