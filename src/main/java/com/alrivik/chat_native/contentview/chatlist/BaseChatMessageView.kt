package com.alrivik.chat_native.contentview.chatlist

import android.content.Context
import androidx.lifecycle.Lifecycle

/**
 * Base view of one message card inside a QA container. It adds view-building hooks to the
 * binding life cycle: [initViews] and [initView] run once when the view is created, and
 * [unregisterStateListener] runs when it is destroyed. A detached view drops its model.
 */
abstract class BaseChatMessageView<VM : BaseChatMessageViewModel>(
    context: Context,
    viewHolderPoolLifecycle: Lifecycle?
) : BaseDataBindingView<VM>(context, viewHolderPoolLifecycle) {

    override val unBindWhenDetach: Boolean
        get() = true

    override fun onCreate() {
        super.onCreate()
        initViews()
        initView()
    }

    override fun onDestroy() {
        unregisterStateListener()
        super.onDestroy()
    }

    /** Builds the card's child views; called once from onCreate. */
    protected open fun initViews() {}

    /** Builds the card's child views; called once from onCreate, after [initViews]. */
    protected open fun initView() {}

    /** Applies the current theme's colours to the card. */
    protected open fun applyTheme() {}

    /** Removes the listeners the view registered in [initView]; called on destroy. */
    protected open fun unregisterStateListener() {}

    override fun afterBind() {}
}
