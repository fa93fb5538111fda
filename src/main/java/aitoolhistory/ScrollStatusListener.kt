package aitoolhistory

import android.widget.AbsListView
import com.alrivik.feature.bookmarkhis.history.aitool.AiToolView
import com.alrivik.feature.bookmarkhis.history.view.HistoryListView
import com.ucweb.common.util.SystemUtil

/** As soon as a finger starts dragging the AI tool history list, the keyboard is hidden. */
class ScrollStatusListener(private val view: AiToolView) : HistoryListView.OnScrollStatusListener {

    override fun onScrollStatusChanged(scrollState: Int) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            SystemUtil.hideInputMethod(view.context, view)
        }
    }
}
