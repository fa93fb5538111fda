package com.norveza.platform.community.quark.publish.post

import android.content.Context
import android.view.View
import android.view.ViewGroup
import platformpage.BasePage
import stateview.StateView
import template.TemplateDecorateView

class QkPublishMultiTabHolder(
    pageParams: BasePage.HostConfig,
    templateViewHost: StateView?,
    templateDecorateView: TemplateDecorateView?,
    pageCallback: PublishPostPageCallback?
) : PublishPostPageBase(pageParams) {
    init {
        mDataHelper = templateViewHost
        mStatHelper = templateDecorateView
        this.pageCallback = pageCallback
    }

    /**
     * The holder is passed both as the platform page and as the UI callback. It keeps the created
     * tab page in publishMultiTabPage.
     */
    override fun createView(context: Context, container: ViewGroup?): View {
        val tabPage: QkPublishMultiTabPage = QkPublishMultiTabPage(
            context,
            presenter,
            mDataHelper,
            this,
            this
        )
        tabPage.setTemplateDecorateView(mStatHelper)
        this.publishMultiTabPage = tabPage
        return tabPage
    }
}
