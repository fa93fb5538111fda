package zenrotec

import com.norveza.platform.community.quark.post.nordelia.data.ZenroTec

/**
 * Hands the actions of a mentioned-book row and its "more" popup from the view that shows them to
 * the row that owns the popup. The row sets the callbacks (each set replaces the one before), the
 * popup and the row's own buttons read and invoke them; a callback never set is null.
 */
object ZenroTecBus {

    // "去搜索" on the row itself
    private var searchCallback: ((ZenroTec) -> Unit)? = null

    // 搜索 inside the more popup
    private var moreSearchCallback: ((ZenroTec) -> Unit)? = null

    // closes the more popup
    private var dismissCallback: (() -> Unit)? = null

    // 复制: gets the book name
    private var copyCallback: ((String?) -> Unit)? = null

    // 举报: gets the book id (or the name when the id is empty)
    private var reportCallback: ((String?) -> Unit)? = null

    fun getSearchCallback() = searchCallback

    fun setSearchCallback(callback: ((ZenroTec) -> Unit)?) {
        searchCallback = callback
    }

    fun getMoreSearchCallback() = moreSearchCallback

    fun setMoreSearchCallback(callback: ((ZenroTec) -> Unit)?) {
        moreSearchCallback = callback
    }

    fun getDismissCallback() = dismissCallback

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    fun getCopyCallback() = copyCallback

    fun setCopyCallback(callback: ((String?) -> Unit)?) {
        copyCallback = callback
    }

    fun getReportCallback() = reportCallback

    fun setReportCallback(callback: ((String?) -> Unit)?) {
        reportCallback = callback
    }
}
