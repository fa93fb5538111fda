/*
 * Builds StatefulView instances for community pages: an empty view with a configurable image and
 * default text, and an error view whose image and whole view trigger the caller's retry action.
 * Each view is given a skin updater and then has onSkinChanged() called on it once before being
 * returned.
 */
package com.uc.application.novel.community

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.widgets.quark.stateful.StatefulView
import com.uc.application.novel.framework.NovelEmptyViewProvider

/**
 * 社区页空态和错误态视图
 */
class CommunityStateViewFactory2 @JvmOverloads constructor(private val imageResId: Int = R.drawable.ic_community_interactive_empty) : NovelEmptyViewProvider() {
    override fun createEmptyView(
        context: Context,
        content: String?
    ): View {
        val statefulView = StatefulView(context)
        statefulView.setImageResource(imageResId)
        statefulView.setImagePadding(160f, 120f)
        // A null content falls back to the built-in placeholder text, while an empty string is
        // shown as given.
        if (content != null) {
            statefulView.setContent(content)
        } else {
            statefulView.setContent("暂无内容")
        }
        statefulView.setContentTextSizeDp(12f)
        statefulView.setContentGravity(Gravity.CENTER_HORIZONTAL)
        statefulView.setContentPadding(6f, 0f)
        // The updater is assigned before onSkinChanged() is called, so that call already has the
        // community handler in place.
        statefulView.skinUpdateHandler = CommunityEmptySkinUpdater(statefulView, context)
        statefulView.onSkinChanged()
        return statefulView
    }

    override fun createErrorView(
        context: Context,
        retryAction: Runnable
    ): View {
        val statefulView = StatefulView(context)
        statefulView.setImageResource(R.drawable.ic_community_error)
        statefulView.setImagePadding(160f, 120f)
        statefulView.setContent("网络走丢了 刷新试试")
        statefulView.setContentTextSizeDp(12f)
        statefulView.setContentPadding(6f, 6f)
        statefulView.setButtonText("刷新")
        statefulView.setButtonGravity(Gravity.CENTER)
        statefulView.setButtonLayoutParams(
            LinearLayout.LayoutParams(
                DpUtils.dpToPx(80),
                DpUtils.dpToPx(30)
            )
        )
        statefulView.setButtonTextSizeDp(12f)
        // Both the image and the whole view are wired to the same retryAction, so tapping either
        // area leads to a retry handler.
        statefulView.setImageAction(NetworkRetryClickHandler(retryAction))
        statefulView.setOnClickListener(RetryViewClickListener(retryAction))
        statefulView.skinUpdateHandler = CommunityErrorSkinUpdater(statefulView, context)
        statefulView.onSkinChanged()
        return statefulView
    }

}
