/*
 * Supplies the pull-to-refresh template with its header and footer loading views, creating a new
 * HeaderLoadingLayout or FooterLoadingLayout for the given context on every call.
 */
package com.uc.application.novel.framework

import android.content.Context
import com.bravadex.android.templates.qk.FooterLoadingLayout
import com.bravadex.android.templates.qk.HeaderLoadingLayout
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout
import template.TemplateDecorateView

class LoadingLayoutFactory : TemplateDecorateView {
    override fun createFooterLoadingLayout(context: Context): LoadingLayout {
        return FooterLoadingLayout(context)
    }

    override fun createHeaderLoadingLayout(context: Context): LoadingLayout {
        return HeaderLoadingLayout(context)
    }

}
