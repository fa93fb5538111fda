package prewords

import com.norveza.platform.search.data.DiscoveryWord.NewSearchPreWord

/**
 * What a reading-center search box asks the novel search to open with: the page's tab tag, the
 * selected tab, the typed (or shown) query, the pre-word tapped and the page the search comes
 * from.
 */
class SearchRequest {
    var tabTag: String? = null
    var selectTab: String? = null
    var query: String? = null
    var preWord: NewSearchPreWord? = null
    var source: String? = null
}
