package tablabel

import com.bririlin.kmp_ai_studio.http.data.UiTab

/** The tab names in list order, for the sort chain's log, e.g. "All,人像,风景". */
object LabelFormatter {
    fun format(tabs: List<UiTab>): String = tabs.joinToString(",") { it.name }
}
