/*
 * Shows the outcome of saving a batch of links in a bottom panel. The panel has a title with
 * success and failure counts, an optional membership banner, the result list and a close button.
 * setList fills the list and reports a statistics event. showSaveResult and showBannerView update
 * the header parts, and the close button forwards to closeCallBack. The banner's visibility is
 * captured in the event, so showBannerView must be called before setList for the event to reflect
 * it.
 */
package com.alrivik.feature.clouddrive.clipboard.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import batchlist.BatchItemAdapter
import batchlist.BatchItemViewCreator
import batchlist.BatchListDiffer
import batchlist.ErrorCodeTransform
import app.clouddrive2.CloudDriveStatReporter
import com.alrivik.feature.clouddrive.clipboard.bean.DetailInfo
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable
import util.dpToPx

/**
 * maxHeight and minHeight are passed to MaxHeightFrameLayout to bound the panel's height.
 */
class ShareBatchResultRootView(
    context: Context,
    val maxHeight: Int = Int.MAX_VALUE,
    val minHeight: Int = 0,
    var closeCallBack: (() -> Unit)? = null
) : MaxHeightFrameLayout(context, maxHeight = maxHeight, minHeight = minHeight) {
    private var recyclerView: RecyclerView? = null
    private var titleView: TextView? = null
    private var bannerView: ShareBatchBannerHeadView? = null

    fun setList(list: List<DetailInfo>) {
        recyclerView?.adapter?.let {
            (it as BatchItemAdapter<DetailInfo>).submitList(list)
        }
        // A null code becomes 0. Example: codes 0, null and 41 give "0_0_41".
        val errorCode = list.joinToString("_") { item -> (item.code ?: 0).toString() }
        val extra = HashMap<String, String>()
        extra["id"] = list.joinToString("_", transform = ErrorCodeTransform())
        extra["error_code"] = errorCode
        // Reflects the banner state at the moment of this call, not any later change.
        extra["show_vip"] = if (bannerView?.visibility == View.VISIBLE) "1" else "0"
        extra["entry"] = "unknown"
        CloudDriveStatReporter.reportManyLinkSaveResult(extra)
    }

    /**
     * Only the failure count is coloured with the warning red. Example: (3, 2) gives
     * "3个链接保存成功，2个链接保存失败" with just the "2" coloured.
     */
    fun showSaveResult(successCount: Int, failCount: Int) {
        val titleView = titleView ?: return
        val builder = SpannableStringBuilder()
        builder.append("${successCount}个链接保存成功，")
        // The span runs from the end of the first segment to the end of the number, so it covers
        // exactly the digits of failCount.
        val start = builder.length
        builder.append(failCount.toString())
        val end = builder.length
        builder.append("个链接保存失败")
        builder.setSpan(ForegroundColorSpan(ResourceUtil.getThemeColor("Warning_Red")), start, end, 0)
        titleView.text = builder
    }

    fun showBannerView(show: Boolean, upgradeMemberType: String = "") {
        val bannerView = bannerView
        bannerView?.visibility = if (show) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The VIP style is refreshed only when showing. It is on only for the exact type string
        // "Z_VIP".
        if (show) {
            bannerView?.setVipStyle(upgradeMemberType == "Z_VIP")
        }
    }

    init {
        // Rounds only the top two corners, by 20dp, so the panel reads as a bottom sheet.
        background = ResourceUtil.getRoundRectBackground(
            20f.dpToPx(),
            20f.dpToPx(),
            0,
            0,
            ResourceUtil.getThemeColor("default_panel_white")
        )

        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL


        val title = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }

        // With width 0 and weight 1 the title fills the row between 20dp margins. The text size is
        // 16dp converted to pixels, matching the close button's 16dip.
        titleView = TextView(context).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setTextColor(ResourceUtil.getThemeColor("Text_Black"))
            setSingleLine(true)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f.dpToPx().toFloat())
        }.also {
            title.addView(
                it,
                LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f).apply {
                    marginStart = 20f.dpToPx()
                    marginEnd = 20f.dpToPx()
                }
            )
        }
        root.addView(title, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 70f.dpToPx()))
        bannerView = ShareBatchBannerHeadView(context).apply {
            visibility = View.GONE
        }
        root.addView(bannerView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 40f.dpToPx()))

        recyclerView = RecyclerView(context).apply {
            minimumHeight = 160f.dpToPx()
            layoutManager = LinearLayoutManager(context)
            adapter = BatchItemAdapter(BatchItemViewCreator(), BatchListDiffer())
        }.also {
            root.addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }
        // The 60dp bottom margin leaves room for the close button below, which is 50dp tall plus
        // its 10dp bottom margin.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            bottomMargin = 60f.dpToPx()
        }
        addView(root, params)

        // The close button is added after the content, so it is drawn on top at the bottom edge of
        // the frame.
        val closeText = TextView(context).apply {
            text = "知道了"
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            background = RoundRectDrawable(8f.dpToPx(), ResourceUtil.getThemeColor("Button_Grey"))
            setTextColor(ResourceUtil.getThemeColor("Text_Black"))
            setOnClickListener {
                closeCallBack?.invoke()
            }
        }
        val closeParams = LayoutParams(LayoutParams.MATCH_PARENT, 50f.dpToPx()).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            bottomMargin = 10f.dpToPx()
            marginStart = 16f.dpToPx()
            marginEnd = 16f.dpToPx()
        }
        addView(closeText, closeParams)
    }
}
