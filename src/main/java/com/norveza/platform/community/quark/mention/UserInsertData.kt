/*
 * Wraps a UserInfo as a tag for the mention editor: it supplies the display text and color, stores
 * the start index and length the editor assigns, and produces a renderer that turns the mention
 * into an HTML link.
 */
package com.norveza.platform.community.quark.mention

import android.text.TextUtils
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.UserInfo
import org.json.JSONObject
import app.tag.TagInsertData
import mentionrange.MentionRange.NameProvider
import locator.ServiceLocator
import handler.BookshelfApi

class UserInsertData(
    private val userInfo: UserInfo
) : TagInsertData {

    override fun getColorRes(): Int {
        return R.color.CO15
    }

    override fun getDisplayText(): CharSequence {
        return "@${userInfo.nickName} "
    }

    /**
     * Start index and length are 0 until the editor sets them; this class only stores and returns
     * them.
     */
    private var length = 0
    override fun setLength(length: Int) {
        this.length = length
    }

    override fun getLength(): Int {
        return this.length
    }

    private var startIndex = 0
    override fun setStartIndex(startIndex: Int) {
        this.startIndex = startIndex
    }

    override fun getStartIndex(): Int {
        return this.startIndex
    }

    override fun createInsertData(): NameProvider {
        return UserInsertRenderer(this)
    }

    fun getUserInfo() = userInfo

    class UserInsertRenderer(
        private val userInsertData: UserInsertData
    ) : NameProvider {

        // Renders the mention as a link to the user's detail deeplink
        override fun getInsertText(): String {
            // The nickname is HTML-encoded and a null one is written as the text null; for example
            // A&B becomes @A&amp;B inside the anchor.
            val userInfo = userInsertData.getUserInfo()
            return "<a href='${ServiceLocator.get(BookshelfApi::class.java).handle("getUserDetailDeeplink", JSONObject().apply {
                put("userId", userInfo.userId)
                put("userQuarkId", userInfo.quarkId)
            }.toString())}" +
                    "'>@${TextUtils.htmlEncode(userInfo.nickName ?: "null")} </a>"
        }
    }
}
