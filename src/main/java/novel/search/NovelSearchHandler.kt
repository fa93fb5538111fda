/*
 * Handles a tap on a novel search history entry. The entry is first added to the history store.
 * Type "1" then opens the entry's id through the novel navigator, and any other type opens a
 * general search route with the query plus a novel keyword.
 */
package novel.search

import android.text.TextUtils
import com.norveza.platform.framework.api.router.RouterApi
import com.uc.application.novel.adapter.NovelSDKEngine
import searchapi.NovelSearchListener
import searchmodel.SearchHistoryModel
import searchstore.SearchHistoryStore
import locator.ServiceLocator

class NovelSearchHandler : NovelSearchListener {
    override fun onSearchHistoryClick(searchHistoryModel: SearchHistoryModel) {
        // 先添加到历史记录
        SearchHistoryStore.add(searchHistoryModel)
        if (TextUtils.equals(searchHistoryModel.type, "1")) {
            NovelSDKEngine.getInstance().getNavigator().open(searchHistoryModel.getId())
        } else {
            // A null or empty query becomes "", so the search text is then only the appended
            // keyword.
            var query = if (!searchHistoryModel.query.isNullOrEmpty()) searchHistoryModel.query else ""
            val params = HashMap<String, String>()
            params["query"] = "$query 小说"
            params["from"] = "kkframenew_novel_sccs"
            ServiceLocator.get(RouterApi::class.java).openRoute("big_search", params)
        }
    }
}
