package com.norveza.platform.community.quark.publish.post

import android.content.Context
import android.view.View
import android.view.ViewGroup
import lifecycle.LifecycleViewHolder
import stateview.StateView
import template.TemplateDecorateView

class QkPublishMultiTabHolder(
    pageParams: LifecycleViewHolder.HostConfig,
    templateViewHost: StateView?,
    templateDecorateView: TemplateDecorateView?,
    pageCallback: PublishPostPageCallback?
) : PublishPostPageBase(pageParams) {
    init {
        dataHelper = templateViewHost
        statHelper = templateDecorateView
        this.callback = pageCallback
    }

    /**
     * The holder is passed both as the platform page and as the UI callback. It keeps the created
     * tab page in tabPage.
     */
    override fun createView(context: Context, container: ViewGroup?): View {
        val tabPage: QkPublishMultiTabPage = QkPublishMultiTabPage(
            context,
            presenter,
            dataHelper,
            this,
            this
        )
        tabPage.setTemplateDecorateView(statHelper)
        this.tabPage = tabPage
        return tabPage
    }
}
