/*
 * Shows a bottom sheet where the user picks the source or target translation language and reports
 * the choice through a listener. The create function sets the starting tab, both current
 * languages, the target list type and the listener. onCreate applies the theme, onCreateDialog
 * strips the window background and title, onCreateView inflates and colours the views, and
 * onViewCreated expands the sheet, wires the clicks, loads four lists from LanguageRepository and
 * fills the list. tabIndex decides which language, list and title are shown. Picking a row closes
 * the sheet and forwards the choice tagged with the current tab.
 */
package com.alrivik.chat_native.input.tools.translate

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bririlin.browser.R
import com.alrivik.chat_native.input.tools.translate.model.InputFormTranslateItem
import com.alrivik.chat_native.input.tools.translate.model.LanguageRepository
import com.alrivik.chat_native.input.tools.translate.rvHelper.IndexFastScrollRecyclerView
import com.alrivik.ui.resource.ResourceUtil
import app.camera.contract.StatEvent
import spm.SpmUtil
import statmanager.StatManager
import translate.language.picker.LanguageListAdapter
import dimen.DimenUtil

/**
 * All its state is held in plain fields set by create, not in arguments or saved state, so an
 * instance built any other way starts with no listener and no languages.
 */
class LanguageSelectDialog : BottomSheetDialogFragment() {
    /**
     * Either language may be null; the labels then show an empty string and the list receives an
     * empty selected code.
     */
    private var sourceItem: InputFormTranslateItem? = null

    private var targetItem: InputFormTranslateItem? = null

    /**
     * 标记当前点击的从哪个语言切换，0:原文、1:译文
     */
    private var tabIndex = 0

    /**
     * 译文列表类型，1:最近使用、2:热门，其他:常用
     */
    private var listType = 0

    /**
     * Stays null when the system recreates the fragment, which onCreate uses as the signal to
     * close the dialog.
     */
    private var listener: OnLanguageSelectListener? = null

    lateinit var tvTitle: TextView

    lateinit var originalTv: TextView
    lateinit var targetTv: TextView

    lateinit var recyclerView: IndexFastScrollRecyclerView
    lateinit var ivClose: ImageView

    lateinit var llReplaceBut: LinearLayout
    lateinit var originalTab: LinearLayout
    lateinit var targetTab: LinearLayout
    lateinit var originalIcon: ImageView
    lateinit var targetIcon: ImageView

    private var rootView: View? = null

    /**
     * 全部数据列表
     */
    private var allLanguages = ArrayList<InputFormTranslateItem>()

    /**
     * 常用语言列表
     */
    private var commonLanguages = ArrayList<InputFormTranslateItem>()

    /**
     * 最近使用的语言列表
     */
    private var recentLanguages = ArrayList<InputFormTranslateItem>()

    /**
     * 热门语言列表
     */
    private var hotLanguages = ArrayList<InputFormTranslateItem>()

    companion object {
        // Use this instead of the constructor, because the fields it sets survive only as long as
        // this instance. listType only matters while tabIndex is 1, since the source tab always
        // lists every language.
        fun create(
            tabIndex: Int,
            sourceItem: InputFormTranslateItem?,
            targetItem: InputFormTranslateItem?,
            listType: Int,
            listener: OnLanguageSelectListener
        ): LanguageSelectDialog {

            val dialog = LanguageSelectDialog()
            dialog.tabIndex = tabIndex
            dialog.sourceItem = sourceItem
            dialog.targetItem = targetItem
            dialog.listener = listener
            dialog.listType = listType
            return dialog
        }
    }

    private fun updateLanguageLabels() {
        originalTv.text = sourceItem?.showName ?: ""
        targetTv.text = targetItem?.showName ?: ""
    }

    private fun logMessage(msg: String) {
    }

    /**
     * Builds a fresh adapter and layout manager on every call, so switching tabs replaces the
     * whole list. For example, with tabIndex 1 and listType 2 the hot list is shown, and with
     * listType 0 or 3 the common list is shown. Returns without changing anything when the
     * fragment has no context.
     */
    private fun refreshLanguageList() {
        logMessage("setListData()... 2")
        val context = context ?: return
        val list = ArrayList<InputFormTranslateItem>()
        if (tabIndex == 0) {
            // 原文列表，从所有的数据中查找
            list.addAll(allLanguages)
        } else {
            /*
             * 译文列表，按列表类型选取最近/热门/常用
             */
            when (listType) {
                1 -> {
                    list.addAll(recentLanguages)
                }
                2 -> {
                    list.addAll(hotLanguages)
                }
                else -> {
                    list.addAll(commonLanguages)
                }
            }
        }

        //适配器
        val adapter = LanguageListAdapter(context)

        //支撑RecyclerView的布局管理器
        val layoutManager = LinearLayoutManager(context)

        //列表
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        //设置数据
        var code: String? = null
        // The selected code comes from whichever language the current tab edits, and null is
        // turned into "" before it reaches the adapter.
        if (tabIndex == 0) {
            code = sourceItem?.code
        } else {
            code = targetItem?.code
        }
        code = code ?: ""
        adapter.setItems(tabIndex, code, list)
        // The srcType passed back by the adapter has no effect here. The outer listener is given
        // the tabIndex read at click time, so it learns whether the source or the target was
        // chosen.
        adapter.setListener(object : OnLanguageSelectListener {
            override fun onLanguageSelected(
                bean: InputFormTranslateItem,
                pos: Int,
                srcType: Int
            ) {
                logMessage("onClick: ${bean.showName}, pos: $pos")
                when (tabIndex) {
                    srcType -> {}
                    else -> {}
                }
                // The dialog is dismissed before the caller is notified, so the caller's handler
                // runs after the dismissal has been requested.
                dismiss() // 选中语言后关闭弹窗
                listener?.onLanguageSelected(bean, pos, tabIndex)
            }
        })

    }

    /**
     * Only tab values 0 and 1 have titles; any other value leaves the previous title text in
     * place.
     */
    private fun updateTitle() {
        when (tabIndex) {
            0 -> {
                tvTitle.text = ResourceUtil.getString(R.string.select_language_title_source)
            }

            1 -> {
                tvTitle.text = ResourceUtil.getString(R.string.select_language_title_target)
            }
        }
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    /**
     * Logs the target label with "未知语言" as the fallback when no target is set, then shows the
     * target list. The list is rebuilt even when the target tab is already active, because
     * changeTab only skips the title update.
     */
    private fun onTargetTabClick(v: View) {
        val labelText = targetItem?.showName ?: "未知语言"
        trackEvent("input_fy_to_click", "input_panel", "fy_to", mutableMapOf("clk_source" to "input_area", "fy_to" to labelText))
        changeTab(1)
        refreshLanguageList()
    }

    /**
     * Same as the target tab handler but for the source side: logs the source label, switches to
     * tab 0 and rebuilds the full list.
     */
    private fun onSourceTabClick(v: View) {
        val labelText = sourceItem?.showName ?: "未知语言"
        trackEvent("input_fy_from_click", "input_panel", "fy_from", mutableMapOf("clk_source" to "input_area", "fy_from" to labelText))
        changeTab(0)
        refreshLanguageList()
    }

    /**
     * Flips the active tab as well as exchanging the two languages, so the list that is shown
     * follows the side the user was not on.
     */
    private fun onSwapClick(v: View) {
        if (tabIndex == 0) {
            changeTab(1)
        } else {
            changeTab(0)
        }
        trackEvent("input_fy_switch_click", "input_panel", "fy_switch", mutableMapOf("clk_source" to "input_area"))
        //交换原文译文
        val swap = targetItem
        targetItem = sourceItem
        sourceItem = swap
        // 译文不能是auto，换位后若译文为auto则重新选默认译文
        if (targetItem?.code == "auto") {
            // 新的译文根据新的原文决定
            targetItem = if (sourceItem?.code == "zh") {
                LanguageRepository.defaultTargetWhenChinese()
            } else {
                LanguageRepository.defaultTarget()
            }
        }

        //进行刷新
        updateLanguageLabels()
        // Labels and list are refreshed after the exchange so both reflect the new pair and the
        // new tab.
        refreshLanguageList()
    }

    /**
     * 切换选中的语言:0,原文，1：译文
     */
    private fun changeTab(index: Int) {
        // Returning early keeps the title as it is when the tab does not change; callers still
        // refresh the list on their own.
        if (tabIndex == index) {
            //相同，则不作处理
            return
        }
        logMessage("changeTab: $index")
        this.tabIndex = index
        //主要是变更标题
        updateTitle()
    }

    /**
     * Wraps the click in a StatEvent with a fixed page name, an SPM built from the given C and D
     * parts, and a fixed last tag, then sends it as a click with the extra arguments.
     */
    fun trackEvent(eventName: String, spmC: String, spmD: String, arg: Map<String, String>?) {
        val statEvent = StatEvent.ofWithArg("page_main_chat", eventName, SpmUtil.build("5176", "chat", spmC, spmD), "qwen_chat")
        StatManager.service().click(statEvent, arg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog, for the bottom
        // sheet theme to take effect.
        setStyle(STYLE_NORMAL, R.style.CommonBottomSheetDialogTheme)
        // The listener, items and tab are not in the saved state, so a dialog the system recreates
        // (after a rotation, say) could not deliver a choice; it is closed instead.
        if (listener == null) dismissAllowingStateLoss()
    }

    /**
     * Reuses the BottomSheetDialog from the superclass and only adjusts its window.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        //创建
        val dialog = super.onCreateDialog(savedInstanceState)

        val win = dialog.window
        if (win != null) {
            //去掉默认的黑色背景
            win.setBackgroundDrawable(ColorDrawable(0))
        }
        //去掉标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Touches outside the sheet do not dismiss it, so the close button or a selection is
        // needed to leave.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    /**
     * Inflates with the fragment's context and assigns every lateinit view field here.
     * onViewCreated and all click handlers depend on these fields being set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //窗口
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_select_language_layout_v2, container, false)
        rootView = view
        //获取控件并缓存
        if (view != null) {
            tvTitle = view.findViewById(R.id.tv_title)
            originalTv = view.findViewById(R.id.original_tv)
            targetTv = view.findViewById(R.id.target_tv)
            recyclerView = view.findViewById(R.id.recycler_view)
            ivClose = view.findViewById(R.id.iv_close)
            originalTab = view.findViewById(R.id.original_tab)
            targetTab = view.findViewById(R.id.target_tab)
            llReplaceBut = view.findViewById(R.id.ll_replace_but)
            originalIcon = view.findViewById(R.id.original_icon)
            targetIcon = view.findViewById(R.id.target_icon)
        }
        // 设置主题
        rootView?.apply {
            val outerContainerLayout = findViewById<LinearLayout>(R.id.outer_container)
            // The corner arguments round only the top two corners at 16dp and keep the bottom
            // corners square, matching a sheet attached to the screen's bottom edge.
            outerContainerLayout.background = ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f), 0, 0, ResourceUtil.getColor("Page_Bg_White"))
            val containerLayout = findViewById<LinearLayout>(R.id.container)
            containerLayout.background = ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f), 0, 0, ResourceUtil.getColor("Default_Black5"))
            tvTitle.setTextColor(ResourceUtil.getColor("Default_Black100"))
            originalTv.setTextColor(ResourceUtil.getColor("Default_Black100"))
            targetTv.setTextColor(ResourceUtil.getColor("Default_Black100"))
            originalIcon.setColorFilter(ResourceUtil.getColor("Default_Black100"))
            targetIcon.setColorFilter(ResourceUtil.getColor("Default_Black100"))
            val replaceButton = findViewById<ImageView>(R.id.replace_but)
            replaceButton.setColorFilter(ResourceUtil.getColor("Default_Black100"))
            // A single drawable with a 1dp grey stroke and 8dp corners is shared as the background
            // of both language tabs.
            val drawable = ResourceUtil.getStrokeRoundRectDrawable(ResourceUtil.getColor("Default_Grey5"), DimenUtil.dpToPxInt(1), ResourceUtil.getColor("Panel_Bg_White"), ResourceUtil.getColor("Panel_Bg_White"), DimenUtil.dpToPx(8.0f))
            findViewById<LinearLayout>(R.id.original_tab).let {
                it.background = drawable
            }
            findViewById<ImageView>(R.id.original_icon).let {
                it.setImageDrawable(ResourceUtil.getDrawable("ai_chat_arrow_down_icon.png"))
            }
            findViewById<ImageView>(R.id.target_icon).let {
                it.setImageDrawable(ResourceUtil.getDrawable("ai_chat_arrow_down_icon.png"))
            }
            findViewById<LinearLayout>(R.id.target_tab).let {
                it.background = drawable
            }
            // The close icon asset is chosen once at view creation according to the current dark
            // mode setting.
            if (ResourceUtil.isDarkMode()) {
                ivClose.setImageDrawable(ResourceUtil.getDrawable("ai_chat_title_bar_close_dark.png"))
            } else {
                ivClose.setImageDrawable(ResourceUtil.getDrawable("ai_chat_title_bar_close.png"))
            }
        }
        return rootView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opens the sheet fully expanded, skips the collapsed state and disables hiding, so the
        // user cannot drag it closed.
        val dialog = dialog
        (dialog as? BottomSheetDialog)?.let { dialog ->
            val bottomSheet = dialog.delegate.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from<FrameLayout>(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
                behavior.isHideable = false
                bottomSheet.requestLayout()
            }
        }
        // Title and labels are set before the list is loaded, so they show even if there is no
        // context to load languages.
        updateTitle()
        updateLanguageLabels() // 初始化
        //设置视图
        //设置关闭弹窗
        ivClose.setOnClickListener { v -> onCloseClick(v) }
        //切换原文tab
        originalTab.setOnClickListener { v -> onSourceTabClick(v) }
        //切换目标tab
        targetTab.setOnClickListener { v -> onTargetTabClick(v) }
        //交换语言
        llReplaceBut.setOnClickListener { v -> onSwapClick(v) }

        // 请求数据
        allLanguages.clear()
        commonLanguages.clear()
        hotLanguages.clear()
        recentLanguages.clear()
        // Without a context, the lists stay empty, the index bar keeps its defaults and no adapter
        // is attached.
        context?.let { context ->
            val tRepository = LanguageRepository
            allLanguages.addAll(tRepository.getLanguages(context))
            commonLanguages.addAll(tRepository.getCommonLanguages(context)) // 常用语言
            recentLanguages.addAll(tRepository.getRecentLanguages(context)) // 使用过的语言
            hotLanguages.addAll(tRepository.getHotLanguages(context)) // 热门语言
            // 设置索引控件
            recyclerView.apply {
                // Sets up the side index bar and the large centred preview shown while a letter on
                // the index is pressed.
                setIndexTextSize(11)
                // 索引条文字颜色
                setIndexBarTextColor(ResourceUtil.getColor("Default_Grey50"))
                setIndexBarColor(R.color.transparent)// 设置索引条背景色
                setIndexBarCornerRadius(0)// 设置索引条圆角
                setIndexBarTransparentValue(0f)// 设置索引条透明度
                /** 设置索引条是否可见*/
                setIndexBarVisibility(true) // 显示索引条
                setIndexBarStrokeVisibility(false)// 设置索引条描边是否可见
                setIndexBarStrokeWidth(1)// 设置索引条描边大小
                setIndexBarStrokeColor("#F4F4F7")// 设置索引条描边颜色
                setIndexbarHighLightTextColor(ResourceUtil.getColor("Qwen_Purple"))// 设置索引条文字按下时的颜色
                setIndexBarHighLightTextVisibility(true) //设置索引条文字按下时是否显示高亮效果
                /** 设置预览 ---> 按一下出现在中间的字母提示 */
                setPreviewPadding(0)// 设置预览内边距
                setPreviewTextSize(40)
                setPreviewColor(ResourceUtil.getColor("Qwen_Purple"))// 设置预览背景色
                setPreviewTextColor(ResourceUtil.getColor("Default_White100"))// 设置预览文本色
                setPreviewTransparentValue(0.7f)// 设置预览透明度
            }
            // Initial fill using the tab and list type passed to create.
            refreshLanguageList()
        }
    }
}
