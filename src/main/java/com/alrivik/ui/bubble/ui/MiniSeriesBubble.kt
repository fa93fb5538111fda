/*
 * Shows a home-page bubble that offers a mini series. The bubble has a cover, a title, a subtitle,
 * a confirm button and a close icon. bind fills these views from a MiniSeriesData item and wires
 * the taps. The card and the confirm button both go through openMiniSeries, which posts an
 * open-window message, records a click stat and zeroes the stored close counter. The close icon
 * asks the handler to remove the bubble and increments that counter. reportExposure reads the item
 * kept by bind, and updateLayoutAndTheme, first run from init, sizes the card and reapplies its
 * colours.
 */
package com.alrivik.ui.bubble.ui

import android.content.Context
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bravadex.android.templates.components.UnitConverter
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.norveza.platform.skin.SkinHelper
import com.alrivik.feature.solvirex.stat.SolviRexStat
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import bubblecore.BubbleController
import homebubble.BubbleModel
import bubbleapi.BubbleHandler
import dimen.DimenUtils
import org.json.JSONObject
import appui.DisplayUtil
import fv2.KeyValueStore
import util.NumberParser
import message.MessageCenter
import imageloader.ImageRequests

class MiniSeriesBubble(context: Context, private val handler: BubbleHandler) : BubbleBase(context, handler) {

    /**
     * Set by bind only once the item has params, and read by reportExposure; it stays null until
     * such a bind.
     */
    private var currentItem: BubbleModel.MiniSeriesData? = null
    /**
     * Inflated with no parent, so its layoutParams start out null, a case that
     * updateLayoutAndTheme handles.
     */
    private val rootView = LayoutInflater.from(context).inflate(R.layout.bubble_mini_series, null)
    private val ivClose = rootView.findViewById<ImageView>(R.id.iv_close)
    private val ivCover = rootView.findViewById<ImageView>(R.id.iv_cover)
    private val tvTitle = rootView.findViewById<TextView>(R.id.tv_title)
    private val tvSubtitle = rootView.findViewById<TextView>(R.id.tv_subtitle)
    private val tvConfirm = rootView.findViewById<TextView>(R.id.tv_confirm)

    init {
        // Tints the close icon a flat grey (RGB 153) while keeping its alpha
        ivClose.colorFilter = ColorMatrixColorFilter(floatArrayOf(
            0F, 0F, 0F, 0F, 153F,
            0F, 0F, 0F, 0F, 153F,
            0F, 0F, 0F, 0F, 153F,
            0F, 0F, 0F, 1F, 0F
        ))
        updateLayoutAndTheme()
    }

    /**
     * Extra data is ignored by this bubble.
     */
    override fun bindExtra(extra: BubbleModel.BubbleExtra?) {
    }

    override fun bind(data: BubbleModel.BubbleData?) {
        // Any other data type returns here and leaves every view untouched.
        val item = data as? BubbleModel.MiniSeriesData ?: return
        tvTitle.text = item.title
        tvSubtitle.text = item.subtitle

        // Title and subtitle are already shown at this point. Without params the item is not kept.
        // A missing cover or series_id also returns before the listeners are set, so that bubble
        // does not respond to taps.
        val params = item.params ?: return
        currentItem = item
        val cover = params["cover"] ?: return
        (Glide.with(context) as ImageRequests).loadImage(cover).into(ivCover)
        val seriesId = params["series_id"] ?: return
        // A missing or unreadable episode number gets 1 as the fallback value.
        val episodeNo = NumberParser.parseInt(params["episode_no"], 1)

        // The listeners capture this bind's id and episode, and a later bind replaces them.
        rootView.setOnClickListener { onSeriesClick(seriesId, item, episodeNo, it) }
        tvConfirm.setOnClickListener { onConfirmClick(seriesId, item, episodeNo, it) }
        ivClose.setOnClickListener { onCloseClick(it) }
    }

    private fun onSeriesClick(seriesId: String, item: BubbleModel.MiniSeriesData, episodeNo: Int, view: View) {
        openMiniSeries(seriesId, item.title, episodeNo)
    }

    private fun onConfirmClick(seriesId: String, item: BubbleModel.MiniSeriesData, episodeNo: Int, view: View) {
        openMiniSeries(seriesId, item.title, episodeNo)
    }

    private fun onCloseClick(view: View) {
        val model = getModel()
        (handler as BubbleController).removeBubble(model, false, 2)
        
        // Remember how often and when the user closed the bubble
        val count = KeyValueStore.getInt("mini_series_bubble_close_click_count", 0)
        KeyValueStore.putInt("mini_series_bubble_close_click_count", count + 1)
        KeyValueStore.putLong("mini_series_bubble_close_click_ts", System.currentTimeMillis())
    }

    private fun openMiniSeries(seriesId: String, title: String, episodeNo: Int) {
        // series_id and episode_no are nested inside episode_info, and the three origin fields sit
        // beside it with the same value, e.g.
        // {"episode_info":{"series_id":"s1","episode_no":1},"from":"homepage_bubble",...}.
        val episodeInfo = JSONObject().apply {
            put("series_id", seriesId)
            put("episode_no", episodeNo)
        }
        val msg = JSONObject().apply {
            put("episode_info", episodeInfo)
            put("from", "homepage_bubble")
            put("source", "homepage_bubble")
            put("entry", "homepage_bubble")
        }
        // Both int arguments are 0, and the JSON travels as the message object.
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_MINI_SERIES_WINDOW, 0, 0, msg)

        SolviRexStat.statBubbleClick(seriesId, title, episodeNo)

        // Opening the series resets the close counter
        KeyValueStore.putInt("mini_series_bubble_close_click_count", 0)
        KeyValueStore.putLong("mini_series_bubble_close_click_ts", 0L)
    }

    override fun getContentView(): View {
        return rootView
    }

    /**
     * Re-derives id and episode the same way bind does. No stat is sent if bind never stored an
     * item or the item has no series_id.
     */
    override fun reportExposure(type: Int) {
        val item = currentItem ?: return
        val seriesId = item.params["series_id"] ?: return
        val episodeNo = NumberParser.parseInt(item.params["episode_no"], 1)
        // Only types 2 and 3 count as a show, and every other type is ignored.
        if (type == 2 || type == 3) {
            SolviRexStat.statBubbleShow(seriesId, item.title, episodeNo)
        }
    }

    override fun updateLayoutAndTheme() {
        val screenWidth = DisplayUtil.getDisplayMetrics().widthPixels
        // The width is the screen width less 40 dp. If 40 dp comes to 120 px, a 1080 px screen
        // gives a 960 px wide card at a fixed 66 dp height.
        val width = screenWidth - DimenUtils.dpToPx(40f)
        val height = DimenUtils.dpToPx(66f)
        val params = rootView.layoutParams
        // The first call installs FrameLayout params, and later calls resize the existing params
        // in place.
        if (params == null) {
            rootView.layoutParams = FrameLayout.LayoutParams(width, height)
        } else {
            params.width = width
            params.height = height
        }

        // Colours are looked up by name on each call, so a repeated call reapplies whatever the
        // lookups return at that time.
        val bg = ResourceUtil.getColor("OnPage_Bg_Grey2")
        val radius = UnitConverter.dpToPx(context, 12f).toInt()
        rootView.background = SkinHelper.createRoundRectDrawable(bg, radius, radius, radius, radius)
        val white = ResourceUtil.getColor("White_Constant")
        tvConfirm.setTextColor(white)
        val btnBg = ResourceUtil.getColor("Button_Blue")
        val btnRadius = UnitConverter.dpToPx(context, 6f).toInt()
        tvConfirm.background = SkinHelper.createRoundRectDrawable(btnBg, btnRadius, btnRadius, btnRadius, btnRadius)

        val textColor = ResourceUtil.getColor("Text_Black")
        val textGrey = ResourceUtil.getColor("Text_Grey2")
        tvTitle.setTextColor(textColor)
        tvSubtitle.setTextColor(textGrey)

    }

}
