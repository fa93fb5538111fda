/*
 * Builds a vertical tool panel with a title bar above a horizontal list of suggestion items loaded
 * from CMS config. The init block loads the config, creates the title bar and the list, fills the
 * list with all items or a random subset, then applies the theme. A click in the list goes through
 * AIDrsSugClickListener to the sugItemClickListener lambda, and closing the title bar goes through
 * TitleBarCloseHandler. As a ResetHeightHost callback, the panel reports a default height chosen
 * by the hideSugView flag that applyHideSugView sets.
 */
package com.alrivik.chat_native.input.tools.drs

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.contentview.chatlist.ui.ChatItemDecoration
import com.alrivik.chat_native.input.tools.ToolCallback
import com.alrivik.chat_native.input.tools.title.AITitleBarView
import com.alrivik.ui.prodialog.ThemeAware
import anim.ResetHeightHost
import app.chat.report.ChatInputReporter
import util.dp
import app.chat.util.hide
import app.chat.util.show

class AIDrsView(context: Context,
                val inputReport: ChatInputReporter,
                val titleBarCloseListener: ToolCallback,
                var hideSugView: Boolean = false,
                val sugItemClickListener: (DRSSugItem) -> Unit): LinearLayout(context), ResetHeightHost.ResetHeightCallback, ThemeAware {
    /**
     * These are assigned in init, and loadSugItems and onThemeChanged run at its end because they
     * read these fields.
     */
    private lateinit var titleBarView: AITitleBarView
    private lateinit var sugRecyclerView: RecyclerView
    private lateinit var sugAdapter: DRSSugAdapter

    init {
        // The configs are loaded here but only read by loadSugItems, after the list and adapter
        // exist.
        val drsSugCmsModel = DRSSugCmsModel("ai_chat_v2_drs_sug_config")
        drsSugCmsModel.loadConfigs()

        orientation = VERTICAL
        titleBarView = AITitleBarView(context, TitleBarCloseHandler(this@AIDrsView))
        addView(
            titleBarView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
        titleBarView.show(
            title = "深度研究",
            drawable = context.getDrawable(R.drawable.search_page_ai_drs)
        )

        sugRecyclerView = RecyclerView(context)
        val sugClickListener = AIDrsSugClickListener(this@AIDrsView)
        sugAdapter = DRSSugAdapter(sugClickListener, inputReport)
        sugRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        sugRecyclerView.adapter = sugAdapter
        sugRecyclerView.addItemDecoration(
            ChatItemDecoration(
                marginStart = 16f.dp,
                itemMargin = 8.dp,
                marginEnd = 16f.dp
            )
        )
        val sugRecyclerViewLayoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        sugRecyclerViewLayoutParams.setMargins(
            0f.dp,
            16f.dp,
            0f.dp,
            16f.dp
        )
        addView(sugRecyclerView, sugRecyclerViewLayoutParams)

        loadSugItems(drsSugCmsModel)
        onThemeChanged()
    }

    private fun loadSugItems(drsSugCmsModel: DRSSugCmsModel) {
        // Only the first config is read. If there are no configs or value_list is empty, the list
        // is hidden and 16dp bottom padding is added; a null value_list does not match here and
        // falls through.
        if (drsSugCmsModel.getConfigs().isEmpty() || drsSugCmsModel.getConfigs()[0].value_list?.isEmpty() == true) {
            sugRecyclerView.hide()
            setPadding(0, 0, 0, 16f.dp)
            return
        }
        // This branch needs enable_sug to be exactly "1" and counts to be anything but "0", with a
        // null counts treated as "0". Otherwise only the bottom padding is set, and the list stays
        // visible with no items.
        if (drsSugCmsModel.getConfigs()[0]?.enable_sug == "1" && (drsSugCmsModel.getConfigs()[0]?.counts ?: "0") != "0") {
            // For example, counts "3" with 5 items shows 3 shuffled items, while "-1" or "8" shows
            // all 5.
            val sugNum = (drsSugCmsModel.getConfigs()[0]?.counts ?: "0").toInt()
            // show every suggestion, or a random pick of sugNum of them when there are more
            if (sugNum < 0 || sugNum >= (drsSugCmsModel.getConfigs()[0].value_list?.size ?: 0)) {
                sugAdapter.updateItems(drsSugCmsModel.getConfigs()[0].value_list ?: emptyList())
            } else {
                val drsSugConfigs = drsSugCmsModel.getConfigs()[0].value_list ?: emptyList()
                val sugList = drsSugConfigs.shuffled().take(sugNum)
                sugAdapter.updateItems(sugList)
            }
        } else {
            setPadding(0, 0, 0, 16f.dp)
        }
    }

    /**
     * Only stores the flag and changes no views; it affects the next getDefaultViewHeight result.
     */
    fun applyHideSugView(hideDrsSugView: Boolean) {
        hideSugView = hideDrsSugView
    }

    fun showSugView() {
        sugRecyclerView.hide()
        setPadding(0, 0, 0, 16.dp)
    }

    fun hideSugView() {
        sugRecyclerView.show()
        setPadding(0, 0, 0, 0.dp)
    }

    override fun getControlView(): View {
        return this
    }

    /**
     * The height comes from the flag alone, not from whether the list is actually shown: 45dp when
     * the flag is set, 105dp otherwise.
     */
    override fun getDefaultViewHeight(): Int {
        return if (hideSugView) {
            ULog.d(TAG, "hideSugView, high：45.dp")
            45.dp
        } else {
            ULog.d(TAG, "showWithSugView, high：105.dp")
            105.dp
        }
    }

    override fun isResetHeight(): Boolean {
        return true
    }

    override fun onThemeChanged() {
        titleBarView.onThemeChanged()
        // Rebinds all items so they redraw with the current theme.
        sugAdapter.notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "AIDrsView"
    }
}
