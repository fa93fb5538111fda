package com.uc.application.novel.search.revision.suggest.template

import android.text.TextUtils
import android.view.View
import com.bravadex.android.templates.data.Books
import com.bravadex.android.templates.utils.SchemeNavigator
import com.norveza.platform.framework.util.ClickUtils
import app.service.api.EventService
import registry.ServiceRegistry

/**
 * Click handler for a local-book suggestion row: opens the book's scheme, then reports the click.
 */
class LocalBookClickListener(
    private val itemView: NewSearchSuggestLocalBookTemplate.NewSearchSuggestLocalBookItemView,
    private val book: Books?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!ClickUtils.isFastClick()) {
            return
        }
        val scheme = book?.scheme
        // With an empty scheme nothing is opened, but the click is still tracked below.
        if (!TextUtils.isEmpty(scheme)) {
            SchemeNavigator.navigate(scheme)
        }
        val container = itemView.containerData
        // The spm keys are written into the container's shared params map, as in onExposed.
        if (container != null) {
            val params = container.statParams
            params["spmB"] = "page_search"
            params["spmC"] = "page_search_associate_shelf_bk"
            params["spmD"] = "clk"
            ServiceRegistry.get(EventService::class.java).trackClick(
                "page_search", "page_search", "page_search_associate_shelf_bk_clk", params
            )
        }
    }
}
