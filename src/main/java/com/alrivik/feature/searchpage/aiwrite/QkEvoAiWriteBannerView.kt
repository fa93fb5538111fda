/*
 * Shows AI-writing operation banners as a horizontal card list above a thin divider, inside a
 * vertical layout. initViews builds the list, adapter and divider once per construction, and
 * refreshBanners later copies items from the AiWriteOperationBannerConfig singleton into the
 * adapter. Each card that attaches to the window reports a show event, and onThemeChanged recolors
 * the adapter and divider. The static openOperation turns a tapped banner into a web load, a
 * leave-search-page message and a click stat.
 */
package com.alrivik.feature.searchpage.aiwrite

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bookshelf.BookShelfFeedLoadCallback
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.feature.searchpage.cms.AiWriteOperationBannerConfig
import com.alrivik.feature.searchpage.cms.AiWriteOperationBannerData
import com.alrivik.feature.searchpage.main.SearchPageStat
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import message.MessageBus
import util.DimenUtil

class QkEvoAiWriteBannerView : LinearLayout, ThemeAware {

    private var recyclerView: RecyclerView? = null
    private var adapter: BannerAdapter? = null
    private var divider: View? = null

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        orientation = VERTICAL
        recyclerView = RecyclerView(getContext()).apply {
            // Card size changes never resize the list itself, so adapter updates skip a full
            // relayout of the RecyclerView.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        addView(recyclerView)
        adapter = BannerAdapter().apply {
            recyclerView!!.adapter = this
            setCallback(BookShelfFeedLoadCallback())
        }
        recyclerView!!.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Report a show event for each banner card that becomes visible
                try {
                    // This returns RecyclerView.NO_POSITION (-1) for a child without a known
                    // layout position, and the indices check below rejects it.
                    val position = recyclerView!!.getChildLayoutPosition(view)
                    if (position in adapter!!.getItems().indices) {
                        val item = adapter!!.getItems()[position]
                        if (item != null) {
                            // The label joins both titles with '^'; a missing first-line config
                            // gives the text "null", e.g. "null^Write".
                            SearchPageStat.reportCardShow("${item.lineOneConfig?.title}^${item.lineSecondConfig.title}", item.cardId)
                        }
                    }
                } catch (e: Exception) {
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
        divider = View(getContext())
        // The divider is 0.5dp tall, fills the width less a 16dp left inset, and sits 15dp below
        // the list.
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(0.5f))
        lp.topMargin = DimenUtil.dpToPx(15f)
        lp.leftMargin = DimenUtil.dpToPx(16f)
        this.addView(divider, lp)
        // Runs last so the adapter and divider already exist; called earlier, the null-safe calls
        // would skip both.
        onThemeChanged()
    }

    fun refreshBanners() {
        // A null item list returns early and leaves the banners already shown untouched.
        val bannder = AiWriteOperationBannerConfig.getInstance().bannerItems ?: return
        adapter?.setItems(bannder)
    }

    val bannerRv: RecyclerView?
        get() = recyclerView

    override fun onThemeChanged() {
        adapter?.onThemeChanged()
        divider?.setBackgroundColor(ResourceUtil.getColor("ai_write_banner_line_color"))
    }
    companion object {
        @JvmStatic
        fun openOperation(data: AiWriteOperationBannerData.OperationData?, index: Int, source: String?) {
            // A null banner does nothing, with no message and no stat.
            if (data == null) return
            val wp = WebWindowParams()
            wp.tabId = data.deeplink
            // The banner's deeplink is passed as the tabId; the URL load is sent before the
            // message to leave the search page.
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, wp)
            MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_LEAVE_SEARCH_PAGE_TO_WEB)
            SearchPageStat.reportCardClick(data.title, source)
        }
    }
}
