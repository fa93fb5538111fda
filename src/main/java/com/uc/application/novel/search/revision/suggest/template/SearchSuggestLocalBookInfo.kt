/*
 * Holds a bookshelf book for a suggestion row and the bgState that sets its spacer heights and
 * corners; defaults are ALL_ROUND and a null book.
 */
package com.uc.application.novel.search.revision.suggest.template

import com.bravadex.android.templates.data.Books

class SearchSuggestLocalBookInfo {
    var bgState: BgState = BgState.ALL_ROUND
    var book: Books? =null
    enum class BgState {
        TOP_ROUND,
        BOTTOM_ROUND,
        NO_ROUND,
        ALL_ROUND
    }
}
