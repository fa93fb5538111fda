package aitoolhistory

import android.view.View
import com.alrivik.feature.bookmarkhis.history.aitool.AiToolView
import com.alrivik.feature.bookmarkhis.history.aitool.cms.AiToolHistoryTypeCmsData

/** Hands a sub tab picked in the AI tool history to its view. */
class SubTabSelectListener(private val view: AiToolView) {

    fun onSubTabSelected(v: View?, item: AiToolHistoryTypeCmsData.AiToolHistoryTypeBean?, position: Int) {
        view.onSubTabSelected(v, item, position)
    }
}
