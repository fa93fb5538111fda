package com.norveza.platform.community.quark.home.multifunction

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.bririlin.browser.R
import com.norveza.platform.community.quark.home.data.CommunityFunctionInfo
import com.norveza.platform.community.quark.home.data.CommunityFunctionTabInfo
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ListWidget
import resource.SkinContext

/**
 * The expanded tab list of the multi-tab feed page, shown as a popup below the tab bar: the
 * channels of [CommunityFunctionInfo.tagInfo] on top, the tabs of the chosen channel below.
 * Picking a tab confirms at once; picking another channel confirms with position -1 (the page
 * switches the channel without moving to a tab).
 */
class CommunityFunctionExpendView(context: Context) : PopupWindow(context) {

    val skinContext: SkinContext = SkinHelper.getSkinContext(context)

    /** The tab picked in the shown channel's list. */
    var selectedIndex: Int = 0

    private var functionInfo: CommunityFunctionInfo? = null
    private var channel: String = "2"
    private var confirmListener: ((String, Int) -> Unit)? = null

    private val channelBar = LinearLayout(skinContext)
    private val tabList = ListWidget<CommunityFunctionTabInfo>(skinContext)

    init {
        val root = LinearLayout(skinContext)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(ContextCompat.getColor(skinContext, R.color.CO9))
        root.setPadding(DpUtils.dpToPx(14f), DpUtils.dpToPx(8f), DpUtils.dpToPx(14f), DpUtils.dpToPx(8f))
        channelBar.orientation = LinearLayout.HORIZONTAL
        root.addView(channelBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        tabList.layoutManager = GridLayoutManager(skinContext, 4)
        tabList.setItemViewCreator { CommunityFunctionTabAdapter2(this, tabList) }
        root.addView(tabList, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        contentView = root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
    }

    fun setFunctionInfo(info: CommunityFunctionInfo?) {
        functionInfo = info
        val selected = info?.selectedTab
        channel = if (!selected.isNullOrEmpty()) selected else "2"
        bindChannels()
        bindTabs()
    }

    fun setConfirmListener(listener: (String, Int) -> Unit) {
        confirmListener = listener
    }

    /** Shows the popup at (x, y) with the page's current tab picked. */
    fun showPopup(anchor: View?, currentIndex: Int, gravity: Int, x: Int, y: Int) {
        if (anchor == null) return
        selectedIndex = currentIndex
        bindChannels()
        bindTabs()
        showAtLocation(anchor, gravity, x, y)
    }

    /** Hands the shown channel and the picked tab to the page and closes the popup. */
    fun confirmSelection() {
        confirmListener?.invoke(channel, selectedIndex)
        dismiss()
    }

    fun createTabView(context: Context): View {
        val textView = TextView(context)
        textView.gravity = Gravity.CENTER
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        val margin = DpUtils.dpToPx(4f)
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dpToPx(32f))
        params.setMargins(margin, margin, margin, margin)
        textView.layoutParams = params
        return textView
    }

    /** The picked tab in the brand colour, the others in the normal text colour (as the tab bar). */
    fun applySelectedTabStyle(textView: TextView) {
        val normalBackground = SkinHelper.createStrokedDrawable(
            ContextCompat.getColor(skinContext, R.color.CO10),
            DpUtils.dpToPx(0.5f),
            ContextCompat.getColor(skinContext, R.color.CO10_10),
            DpUtils.dpToPx(16f).toFloat()
        )
        val selectedBackground = SkinHelper.createStrokedDrawable(
            ContextCompat.getColor(skinContext, R.color.CO5),
            DpUtils.dpToPx(0.5f),
            ContextCompat.getColor(skinContext, R.color.CO9),
            DpUtils.dpToPx(16f).toFloat()
        )
        textView.background = if (textView.isSelected) selectedBackground else normalBackground
        textView.setTextColor(
            ContextCompat.getColor(skinContext, if (textView.isSelected) R.color.CO2 else R.color.CO10)
        )
    }

    private fun bindChannels() {
        channelBar.removeAllViews()
        val channels = functionInfo?.tagInfo?.keys?.sorted() ?: return
        for (key in channels) {
            val chip = createTabView(skinContext) as TextView
            chip.layoutParams = LinearLayout.LayoutParams(0, DpUtils.dpToPx(32f), 1f).apply {
                setMargins(DpUtils.dpToPx(4f), DpUtils.dpToPx(4f), DpUtils.dpToPx(4f), DpUtils.dpToPx(4f))
            }
            chip.text = channelName(key)
            chip.isSelected = key == channel
            applySelectedTabStyle(chip)
            chip.setOnClickListener {
                if (key != channel) {
                    channel = key
                    selectedIndex = -1
                    confirmSelection()
                }
            }
            channelBar.addView(chip)
        }
    }

    private fun bindTabs() {
        val tabs = functionInfo?.tagInfo?.get(channel) ?: emptyList()
        tabList.setData(ArrayList(tabs))
    }

    /** Channel names as the page reports them: 1 M, 2 F, anything else A. */
    private fun channelName(key: String): String = when (key) {
        "1" -> skinContext.getString(R.string.community_channel_male)
        "2" -> skinContext.getString(R.string.community_channel_female)
        else -> skinContext.getString(R.string.community_channel_all)
    }
}
