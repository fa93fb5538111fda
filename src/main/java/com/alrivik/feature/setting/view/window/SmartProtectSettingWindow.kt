/*
 * Shows the smart web protection page: an inflated header with its own back button, title, tip
 * line and four counter cards (intercept, auto, filter, safe), above a setting list of the
 * factory's quick items. The constructor builds and wires the views, then calls refreshStatus,
 * which creates the list adapter on first use and fills the counts and tip from
 * SmartProtectConfig, SmartProtectUtil and PreferenceStore. onThemeChanged applies the gradient
 * and panel backgrounds. Each toggle is forwarded to the window callback, refreshes the tip, and
 * is reported through WebprotectStat with the entry that opened the page.
 */
package com.alrivik.feature.setting.view.window

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.setting.view.item.SettingItemView2
import com.alrivik.feature.setting.view.settingview.WipeCacheSettingView
import com.alrivik.feature.webwindow.smartprotect.SmartProtectConfig
import com.alrivik.feature.webwindow.smartprotect.SmartProtectUtil
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import fv2.PreferenceStore
import stat.PageHost
import spm.ParamBuilder
import app.settings.CollectSettingIds
import app.settings.SettingItemFactory
import app.settings.SettingItemListBuilder
import settings.stat.WebprotectStat

/**
 * 智能网页防护设置
 */
@SuppressLint("ViewConstructor")
class SmartProtectSettingWindow(
    context: Context?,
    windowCallback: SettingWindowCallback?,
    var entry: String
) :
    DefaultSettingWindow(context, windowCallback), PageHost {
    /**
     * Stays null until the first refreshStatus call, which builds it once; later calls reuse it.
     */
    private var adapter: SettingItemListBuilder? = null
    private var callback: SettingWindowCallback? = null
    private var wipeCacheView: WipeCacheSettingView? = null
    private var backIcon: ImageView? = null
    private var titleView: TextView? = null
    private var tipView: TextView? = null
    private var interceptLayout: LinearLayout? = null
    private var autoLayout: LinearLayout? = null
    private var filterLayout: LinearLayout? = null
    private var safeLayout: LinearLayout? = null
    /**
     * Each card has its own num, title and plus text views, found with the same ids inside each
     * card layout.
     */
    private var interceptNumView: TextView? = null
    private var interceptTitleView: TextView? = null
    private var interceptPlusView: TextView? = null
    private var autoNumView: TextView? = null
    private var autoTitleView: TextView? = null
    private var autoPlusView: TextView? = null
    private var filterNumView: TextView? = null
    private var filterTitleView: TextView? = null
    private var filterPlusView: TextView? = null
    private var safeNumView: TextView? = null
    private var safeTitleView: TextView? = null
    private var safePlusView: TextView? = null

    private var lineView: View? = null
    private var settingContainer: FrameLayout? = null
    private var topImageView: ImageView? = null

    override fun getPageName(): String {
        return "page_webprotect_set"
    }

    override fun getSpm(): String {
        return ParamBuilder.of("26919170")
    }

    override fun getTitleText(): String {
        // Empty because the default title bar is hidden in the constructor and the inflated layout
        // shows its own title.
        return ""
    }

    init {
        val defaultCornerRadius = ResourceUtil.defaultColor
        // A 16dp corner radius shared by all four counter cards.
        val defaultCornerRadiusInPx = DimenUtils.dpToPx(16f)
        callback = windowCallback
        // The default bar is hidden because the inflated layout supplies its own back icon and
        // title.
        titleBar?.getBarLayout()?.setVisibility(View.GONE)
        // Uses the same color as the top of the gradient set in onThemeChanged, so the status bar
        // runs into the header.
        statusBarParam.setStatusBarColor(ResourceUtil.getColor("smart_protect_page_start"))
        statusBarParam.setBackgroundColor(ResourceUtil.getColor("smart_protect_page_start"))

        wipeCacheView = WipeCacheSettingView(
            getContext()
        )
        wipeCacheView?.setSettingViewCallback(this)
        // Inflated without a parent. It is attached to contentLayer further down with MATCH_PARENT
        // params.
        val layout =
            LayoutInflater.from(getContext()).inflate(R.layout.layout_smart_protect, null)
        backIcon = layout.findViewById(R.id.iv_left)
        titleView = layout.findViewById(R.id.tv_title)
        tipView = layout.findViewById(R.id.tip_textView)
        interceptLayout = layout.findViewById(R.id.intercept_layout)
        autoLayout = layout.findViewById(R.id.auto_layout)
        filterLayout = layout.findViewById(R.id.filter_layout)
        safeLayout = layout.findViewById(R.id.safe_layout)
        interceptNumView = interceptLayout?.findViewById(R.id.num_textView)
        interceptTitleView = interceptLayout?.findViewById(R.id.title_textView)
        interceptPlusView = interceptLayout?.findViewById(R.id.plus_textView)
        interceptTitleView?.text = ResourceUtil.getString(R.string.text_intercept_and_jump)
        autoNumView = autoLayout?.findViewById(R.id.num_textView)
        autoTitleView = autoLayout?.findViewById(R.id.title_textView)
        autoPlusView = autoLayout?.findViewById(R.id.plus_textView)
        autoTitleView?.text = ResourceUtil.getString(R.string.text_quick_and_read)
        filterNumView = filterLayout?.findViewById(R.id.num_textView)
        filterTitleView = filterLayout?.findViewById(R.id.title_textView)
        filterPlusView = filterLayout?.findViewById(R.id.plus_textView)
        filterTitleView?.text = ResourceUtil.getString(R.string.text_filter_and_ad)
        safeNumView = safeLayout?.findViewById(R.id.num_textView)
        safeTitleView = safeLayout?.findViewById(R.id.title_textView)
        safePlusView = safeLayout?.findViewById(R.id.plus_textView)
        safeTitleView?.text = ResourceUtil.getString(R.string.text_safe_and_visit)
        lineView = layout.findViewById(R.id.line_view)

        // All four cards get the same fill color and the same radius on every corner.
        val bgColor = ResourceUtil.getColor("color_ff3435e5")
        interceptLayout?.setBackground(
            ResourceUtil.getRoundBackground(
                defaultCornerRadiusInPx,
                defaultCornerRadiusInPx,
                defaultCornerRadiusInPx,
                defaultCornerRadiusInPx,
                bgColor
            )
        )
        autoLayout?.setBackground(
            ResourceUtil.getRoundBackground(
                defaultCornerRadiusInPx,
                defaultCornerRadiusInPx,
                defaultCornerRadiusInPx,
                defaultCornerRadiusInPx,
                bgColor
            )
        )
        filterLayout?.setBackground(
            ResourceUtil.getRoundBackground(
                defaultCornerRadiusInPx,
                defaultCornerRadiusInPx,
                defaultCornerRadiusInPx,
                defaultCornerRadiusInPx,
                bgColor
            )
        )
        safeLayout?.setBackground(
            ResourceUtil.getRoundBackground(
                defaultCornerRadiusInPx,
                defaultCornerRadiusInPx,
                defaultCornerRadiusInPx,
                defaultCornerRadiusInPx,
                bgColor
            )
        )

        settingContainer = layout.findViewById(R.id.setting_container)
        // The setting list is nested inside the layout's container rather than added straight to
        // the content layer.
        settingContainer?.addView(wipeCacheView?.settingView)
        contentLayer?.addView(
            layout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // Looked up on the window itself rather than on layout, after layout has been attached to
        // contentLayer.
        val topContainer: RelativeLayout? = findViewById(R.id.top_container)
        topImageView = findViewById(R.id.top_imageView)
        titleView?.text = ResourceUtil.getString(R.string.text_h5_smart_protect)
        backIcon?.setImageDrawable(
            ResourceUtil.getSvgDrawable(
                "back.svg",
                "translate_btn_textcolor_trans"
            )
        )
        // The back icon asks the window host to exit, passing false.
        backIcon?.setOnClickListener { uiCallbacks?.onWindowExitEvent(false) }
        // First fill of the adapter, tip text and counters.
        refreshStatus()
        val args = HashMap<String, String>()
        // The page show event is sent only when the setting view has an item list. The spm value
        // is built from the same page id that getSpm uses.
        wipeCacheView?.iSettingItemViews?.let {
            args["ev_ct"] = "webprotect"
            args["arg1"] = "webprotect_set_show"
            args["entry"] = entry
            args["spm"] = ParamBuilder.build("26919170", "0", "0")
            StatAgent.onPageEvent(this, args)
        }
        // Called once here because the line, gradient and container backgrounds are set nowhere
        // else.
        onThemeChanged()
        setWindowNickName("SmartProtectSettingWindow")
    }

    /**
     * Sets the tip line either to the "protection closed" text or to a styled sentence showing the
     * accumulated protection count.
     */
    private fun updateTipText() {
        //如果关闭所有功能
        if (!PreferenceStore.getInstance().getBoolean("enable_intercept_scheme", true) && !PreferenceStore.getInstance().getBoolean("setting_convenient_browsing_assistant", true) && !SmartProtectUtil.isSmartProtectEnabled()) {
            tipView?.text = ResourceUtil.getString(R.string.text_close_web_smart_protect)
        } else {
            // Any formatting or span failure is swallowed, leaving the tip's previous text in
            // place.
            try {
                val accumulatedCount = SmartProtectUtil.getAccumulatedCount().toString()
                val accumulativeProtect = ResourceUtil.getString(R.string.text_accumulative_protect)
                val text = String.format(accumulativeProtect, accumulatedCount)
                val spannable = SpannableString(text)
                // The count is assumed to start at character 15 of the formatted text. With a
                // count of 1234 (length 4), characters 0–14 get 14dp normal, 15–18 get 18dp bold,
                // and the last character gets 14dp normal. If the text is shorter, setSpan throws
                // and the catch below ends the update.
                spannable.setSpan(
                    AbsoluteSizeSpan(DimenUtils.dpToPx(14f)),
                    0,
                    15,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(StyleSpan(Typeface.NORMAL), 0, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannable.setSpan(
                    AbsoluteSizeSpan(DimenUtils.dpToPx(18f)),
                    15,
                    15 + accumulatedCount.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(StyleSpan(Typeface.BOLD), 15, 15 + accumulatedCount.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannable.setSpan(
                    AbsoluteSizeSpan(DimenUtils.dpToPx(14f)),
                    text.length - 1,
                    text.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(StyleSpan(Typeface.NORMAL), text.length - 1, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tipView?.text = spannable
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Re-reads all stored values each time it is called; only the first call creates and attaches
     * the adapter.
     */
    fun refreshStatus() {
        if (wipeCacheView != null) {
            if (adapter == null) {
                adapter = SettingItemListBuilder(context, this.callback)
                adapter?.buildItems(SettingItemFactory.getInstance().quickItems)
                wipeCacheView?.setAdapter(adapter)
            }
            adapter?.refreshValues()
        }
        updateTipText()
        val autoNum = SmartProtectConfig.getInstance().autoCount
        // Each number is formatted by SmartProtectUtil, and its plus marker is shown only when
        // isCountVisible accepts that count.
        autoNumView?.text = SmartProtectUtil.formatCount(autoNum)
        autoPlusView?.visibility =
            if (SmartProtectUtil.isCountVisible(autoNum)) View.VISIBLE else View.GONE

        val filterNum = SmartProtectConfig.getInstance().filterCount
        filterNumView?.text = SmartProtectUtil.formatCount(filterNum)
        filterPlusView?.visibility =
            if (SmartProtectUtil.isCountVisible(filterNum)) View.VISIBLE else View.GONE

        val interceptNum = SmartProtectConfig.getInstance().interceptCount
        interceptNumView?.text = SmartProtectUtil.formatCount(interceptNum)
        interceptPlusView?.visibility =
            if (SmartProtectUtil.isCountVisible(interceptNum)) View.VISIBLE else View.GONE

        val safeNum = SmartProtectConfig.getInstance().safeCount
        safeNumView?.text = SmartProtectUtil.formatCount(safeNum)
        safePlusView?.visibility =
            if (SmartProtectUtil.isCountVisible(safeNum)) View.VISIBLE else View.GONE
    }

    override fun onSettingItemClick(item: SettingItemView2?, id: Int, value: Any?) {
        // The window callback gets the click first. The tip is then recomputed because these
        // toggles feed the all-off check in updateTipText.
        super.getSettingWindowCallback()?.onSettingItemClick(this, item, id, value)
        updateTipText()
        // An id not listed below leaves subtask empty, but the click is still reported.
        var subtask = ""
        when (id) {
            CollectSettingIds.QUICK_READ -> {
                subtask = "expand_text"
            }
            CollectSettingIds.INTERCEPT_JUMP -> {
                subtask = "stop_jump"
            }
            CollectSettingIds.FILTER_AD -> {
                subtask = "filter_ads"
            }
            CollectSettingIds.MANAGER_FILTER_AD -> {
                subtask = "manage_filter_ads"
            }
            CollectSettingIds.SMART_ACCELERATE -> {
                subtask = "cloud_speedup"
            }
            CollectSettingIds.SMART_PROTECT -> {
                subtask = "protect_tips"
            }
            CollectSettingIds.FEATURES -> {
                subtask = "protect_intro"
            }
        }
        // Only the string "true" maps to "1". Null, other strings and a Boolean true all map to
        // "0", because String equality does not match a Boolean.
        val action = if ("true" == value) "1" else "0"
        WebprotectStat.reportWebprotectClick(subtask, entry, action)
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        updateTheme()
        adapter?.notifyThemeChanged()
        // The divider gets 24dp rounded top corners and square bottom corners in the panel color.
        lineView?.setBackground(
            ResourceUtil.getRoundBackground(
                DimenUtils.dpToPx(24f),
                DimenUtils.dpToPx(24f),
                0,
                0,
                ResourceUtil.getColor("default_panel_white")
            )
        )
        // A top-to-bottom gradient from the page start color to the end color. Its start matches
        // the status bar color set in the constructor.
        val colors = intArrayOf(ResourceUtil.getColor("smart_protect_page_start"), ResourceUtil.getColor("smart_protect_page_end"))
        val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
        topImageView?.setBackground(gradient)
        // Gives the setting list the same panel color as the divider above it.
        settingContainer?.setBackgroundColor(ResourceUtil.getColor("default_panel_white"))
    }
}
