/*
 * Opens the novel search window through NovelRouter with a DataMap built from a
 * SearchSessionState, using one shared launcher exposed to Java as a static field.
 */
package app.search.prewords

import com.alibaba.fastjson.JSON
import com.uc.application.novel.framework.router.NovelRouter
import com.uc.application.novel.search.NovelSearchWindow
import lifecycle.DataMap

object SearchEntry {
    @JvmField
    val launcher: SearchLauncher = SearchLauncher()

    class SearchLauncher {
        /**
         * The callers set hint to the entry they open from, source to the tab to select and query
         * to the text shown in their search box.
         */
        fun launch(openSearchParams: SearchSessionState) {
            try {
                val bundle = DataMap()
                // query is stored under "hint", hint under "entryFrom" and source under "tab".
                bundle.putString("hint", openSearchParams.query)
                bundle.putString("entryFrom", openSearchParams.hint)
                bundle.putString("tab", openSearchParams.source)
                bundle.putBoolean("showSwitchModel", false)
                bundle.putString("search_text", null)
                bundle.putBoolean("click_back_exit_search", false)
                // search_pre_word is written as a JSON string only when a pre-word is set;
                // otherwise the key is absent.
                if (openSearchParams.preWord != null) {
                    bundle.putString(
                        "search_pre_word",
                        JSON.toJSONString(openSearchParams.preWord)
                    )
                }
                val fromPage = openSearchParams.extra
                // from_page is always present: extra when non-empty, otherwise an empty string.
                bundle.putString(
                    "from_page",
                    if (!fromPage.isNullOrEmpty()) openSearchParams.extra else ""
                )
                // Any Exception from building the bundle or opening the window is caught and
                // dropped, so launch does not pass it to the caller.
                NovelRouter.openWindow(NovelSearchWindow::class.java, bundle)
            } catch (e: Exception) {
                // 打开搜索页失败时忽略
            }
        }
    }
}
