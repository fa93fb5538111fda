/*
 * Shows the found topics as rows in a vertical list inside a scroll view, or one row with the
 * empty text when there are none. setData rebuilds every row from scratch and then runs
 * onThemeChanged. Because rows carry no colours when built, that call is what colours them.
 * onThemeChanged finds each row's text views by their tags, and the indicator is recoloured along
 * with the rows. The long-click listener is set on the scroll view and on every row.
 */
package find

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
 * The "find" tab of the tracking card: the topics found for the answer, one row each (name, and
 * type when given). [indicator] is the tab bar's selection mark, coloured with the page.
 */
class FindPage(
    parent: FrameLayout,
    private val longClick: View.OnLongClickListener,
    private val indicator: View,
    params: CardPage.CardPageParams,
) : CardPage<List<AiTrackItem>>(ScrollView(parent.context), params), TabPage {

    override val tabTitle: CharSequence = parent.context.getString(R.string.ai_track_tab_find)

    private val list = LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }
    private var items: List<AiTrackItem> = emptyList()
    private var shown = false

    /**
     * A ScrollView hosts one child, so the rows live in this list: full width, and wrapping its
     * height so it can grow past the view and scroll.
     */
    init {
        (view as ScrollView).addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        view.setOnLongClickListener(longClick)
    }

    override fun setData(data: List<AiTrackItem>?, latest: Boolean) {
        items = data ?: emptyList()
        list.removeAllViews()
        if (items.isEmpty()) {
            // Null or empty data lands here: one row with the empty text and no type line.
            list.addView(row(view.context.getString(R.string.ai_track_find_empty), null))
        } else {
            // A null name shows as an empty row title rather than failing.
            items.forEach { list.addView(row(it.name ?: "", it.type)) }
        }
        // New rows have no colour until this runs, so it must follow the rebuild.
        onThemeChanged()
    }

    private fun row(name: CharSequence, type: String?): View {
        val context = view.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(DpValues.dpToPx(16f), DpValues.dpToPx(10f), DpValues.dpToPx(16f), DpValues.dpToPx(10f))
            setOnLongClickListener(longClick)
            addView(TextView(context).apply { text = name; textSize = 15f; tag = TAG_NAME })
            // The type line is added only for a non-empty type, so TAG_TYPE lookups in
            // onThemeChanged may find nothing; the safe call covers that.
            if (!type.isNullOrEmpty()) {
                addView(TextView(context).apply { text = type; textSize = 12f; tag = TAG_TYPE })
            }
        }
    }

    override fun onThemeChanged() {
        indicator.setBackgroundColor(ResourceUtil.getColor("Quark_Blue"))
        for (i in 0 until list.childCount) {
            // Children that are not view groups are skipped rather than cast.
            val row = list.getChildAt(i) as? ViewGroup ?: continue
            row.findViewWithTag<TextView>(TAG_NAME)?.setTextColor(ResourceUtil.getColor("Text_Black"))
            row.findViewWithTag<TextView>(TAG_TYPE)?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        }
    }

    /** Scrolls back to the first topic the first time the page is shown. */
    override fun onContentShow() {
        // shown is never reset, so later showings keep the user's scroll position.
        if (!shown) {
            shown = true
            (view as ScrollView).scrollTo(0, 0)
        }
    }

    private companion object {
        const val TAG_NAME = "name"
        const val TAG_TYPE = "type"
    }
}
