/*
 * Provides the state views for a list: loading comes from the fallback StateView, while empty and
 * error are built here as StatefulView instances with their own image, fixed text, text size,
 * padding and skin updater. The error view runs the given retry action on click, through
 * RetryClickListener, so retries only happen while connected.
 */
package com.norveza.platform.community.quark.circle.square

import android.content.Context
import android.view.View
import com.bririlin.browser.R
import com.norveza.platform.widgets.quark.stateful.StatefulView
import stateview.StateView

class SquareEmptyStateFactory(private val fallback: StateView) : StateView {
    override fun loadingView(context: Context): View {
        return fallback.loadingView(context)
    }

    override fun emptyView(context: Context): View {
        // The one-argument form passes a null message.
        return emptyView(context, null)
    }

    /**
     * The message parameter is not used; the text is always the fixed empty-state string.
     */
    override fun emptyView(context: Context, message: String?): View {
        return StatefulView(context).apply {
            setImageResource(R.drawable.ic_community_interactive_empty)
            setImagePadding(120f, 120f)
            setContent("暂无结果")
            setContentTextSizeDp(12f)
            setContentPadding(6f, 0f)
            skinUpdateHandler = EmptyStateSkinUpdater(this, context)
        }
    }

    override fun errorView(context: Context, retryAction: Runnable): View {
        return StatefulView(context).apply {
            setImageResource(R.drawable.ic_community_error)
            setImagePadding(120f, 120f)
            setContent("加载失败，点击重试")
            setContentTextSizeDp(12f)
            setContentPadding(6f, 0f)
            skinUpdateHandler = ErrorStateSkinUpdater(this, context)
            // The listener is set on the whole StatefulView, so a tap anywhere on the error view
            // triggers the retry.
            setOnClickListener(RetryClickListener(retryAction))
        }
    }
}
