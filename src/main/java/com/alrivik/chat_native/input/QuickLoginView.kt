package com.alrivik.chat_native.input

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.TextView
import app.bridge2.FeatureFlags
import chat.login.ChatLoginGate
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.chat_native.ChatContext
import com.alrivik.ui.resource.ResourceUtil

/**
 * The bar under the chat title that asks a logged-out user to log in. A tap opens the login
 * window; once the user is logged in the bar hides itself. [isShowing] tells the chat list
 * whether a bar is on screen, so it can leave room for it.
 */
class QuickLoginView(
    private val chatContext: ChatContext,
    context: Context,
) : FrameLayout(context) {

    private val textView = TextView(context).apply {
        text = LOGIN_TEXT
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
    }

    init {
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setOnClickListener { login() }
        onThemeChanged()
    }

    fun onThemeChanged() {
        setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey4"))
        textView.setTextColor(ResourceUtil.getColor("Quark_Blue"))
    }

    private fun login() {
        ChatLoginGate.checkAndLogin(
            chatContext.logTrace,
            AccountDefine.LoginSource.AI_CHAT_V2,
            chatContext.hashId,
            ValueCallback<Boolean> { loggedIn -> if (loggedIn == true) visibility = GONE },
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateShowing()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        shown.remove(this)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        updateShowing()
    }

    private fun updateShowing() {
        if (isAttachedToWindow && visibility == VISIBLE) shown.add(this) else shown.remove(this)
    }

    companion object {
        private const val LOGIN_TEXT = "登录"

        /** The bars on screen now. */
        private val shown = HashSet<QuickLoginView>()

        /** Whether the bar is wanted: only while the user is logged out. */
        @JvmStatic
        fun shouldShow(): Boolean = !FeatureFlags.getInstance().isLoggedIn()

        /** Whether a bar is on screen. */
        @JvmStatic
        fun isShowing(): Boolean = shown.isNotEmpty()
    }
}
