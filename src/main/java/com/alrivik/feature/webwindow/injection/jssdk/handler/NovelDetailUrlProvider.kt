/*
 * Once a book id is known, builds the book detail page address and opens it in the browser page
 * with a search button in its title bar.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import com.uc.application.novel.base.NovelProvider
import com.uc.application.novel.framework.router.NovelRouter
import com.uc.sdk.cms.CMSService
import lifecycle.DataMap

class NovelDetailUrlProvider : NovelProvider.BookIdCallback {
    override fun onBookId(bookId: String) {
        // The base address comes from remote config with a built-in default. It must end with the
        // bid= parameter, so the book id appended below becomes that parameter's value.
        var bookUrl = CMSService.getInstance().getParamConfig(
            "book_detial_url_for_jsapi",
            "https://novel-host.example/page/bookinfo/detail?bid="
        )
        bookUrl += bookId + "&mode=1&uc_biz_str=OPT%3aNIGHT_MODE_MASK%400"
        val params = DataMap()
        params.putString("url", bookUrl)
        params.putString("rightButtonType", "search")
        NovelRouter.openPageWithTitle("open_browser", params)
    }

}
