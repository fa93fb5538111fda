package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.track

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.qc.service.aitrack.AiTrackItem
import com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.CardPage
import com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.DpValues
import com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.TabPage
import com.alrivik.ui.resource.ResourceUtil

/**
 * The "tracking" tab of the tracking card: the topics being tracked, one row each (name, and type
 * when given). With nothing tracked it shows a hint whose tap asks [onSelectTab] for the find tab
 * (index 0).
 */
class TrackPage(
    parent: FrameLayout,
    private val longClick: View.OnLongClickListener,
    params: CardPage.CardPageParams,
    private val onSelectTab: (Int) -> Unit,
) : CardPage<List<AiTrackItem>>(ScrollView(parent.context), params), TabPage {

    override val tabTitle: CharSequence = parent.context.getString(R.string.ai_track_tab_tracking)

    private val list = LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }
    private val names = ArrayList<TextView>()
    private val types = ArrayList<TextView>()
    private var hint: TextView? = null

    init {
        (view as ScrollView).addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        view.setOnLongClickListener(longClick)
    }

    override fun setData(data: List<AiTrackItem>?, latest: Boolean) {
        list.removeAllViews()
        names.clear()
        types.clear()
        hint = null
        val context = view.context
        val items = data ?: emptyList()
        if (items.isEmpty()) {
            hint = TextView(context).apply {
                text = context.getString(R.string.ai_track_tracking_empty)
                textSize = 14f
                setPadding(DpValues.dpToPx(16f), DpValues.dpToPx(12f), DpValues.dpToPx(16f), DpValues.dpToPx(12f))
                setOnClickListener { onSelectTab(0) }
                setOnLongClickListener(longClick)
            }
            list.addView(hint)
        }
        for (item in items) {
            val row = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(DpValues.dpToPx(16f), DpValues.dpToPx(10f), DpValues.dpToPx(16f), DpValues.dpToPx(10f))
                setOnLongClickListener(longClick)
            }
            names.add(TextView(context).apply { text = item.name ?: ""; textSize = 15f }.also { row.addView(it) })
            if (!item.type.isNullOrEmpty()) {
                types.add(TextView(context).apply { text = item.type; textSize = 12f }.also { row.addView(it) })
            }
            list.addView(row)
        }
        onThemeChanged()
    }

    override fun onThemeChanged() {
        names.forEach { it.setTextColor(ResourceUtil.getColor("Text_Black")) }
        types.forEach { it.setTextColor(ResourceUtil.getColor("Text_Grey2")) }
        hint?.setTextColor(ResourceUtil.getColor("Link"))
    }

    /** Shows the list from its top. */
    override fun onContentShow() {
        (view as ScrollView).scrollTo(0, 0)
    }
}
