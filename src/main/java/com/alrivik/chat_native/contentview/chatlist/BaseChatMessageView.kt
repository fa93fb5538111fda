package com.alrivik.chat_native.contentview.chatlist

import android.content.Context
import android.view.View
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

    /** The view the message menu opens over on a long press; null uses the pressed view. */
    open fun getLongClickContentView(): View? = null

    /** A long press on any of [views] opens the message menu of the bound model. */
    protected fun setLongClickToView(vararg views: View) {
        views.forEach { view ->
            view.setOnLongClickListener { pressed ->
                val model = viewModel ?: return@setOnLongClickListener false
                model.showMessageMenu(getLongClickContentView() ?: pressed, model.getMenuTypes())
            }
        }
    }
}
