/*
 * Builds the backup card for the cloud drive home page in code. It stacks a header row, a content
 * row and a sub-card strip. The content row holds a status view, two text lines and one action
 * control. The card shares BackupCardViewModel's state: onAttach collects its flow through
 * StateCollector, which hands LOGOUT, OFF and ON states to updateView. updateView then rewrites
 * the texts, the action control and the sub-card, and tries an exposure report. Reports stay off
 * until onDataLoaded sets dataLoaded, and onCardShown clears it again. Among the host overrides,
 * onCardPause starts collection, while onCardAttached and onCardExpand cancel it.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.milevex.MileVexHost
import com.bririlin.clouddrive.homepage.contract.card.ContainerPosition
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.backup.model.Task
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import log3.LogPrinter
import util.DimensionUtils
import unnamed.setThrottledClickListener

/**
 * 备份卡片的自定义 View
 */
class BackupCardView(context: Context) : LinearLayout(context),
    MileVexHost {

    /**
     * These views are lateinit and are created in setupToolbar, setupContent and
     * setupBackupButton, so nothing may read them before init has run those.
     */
    private lateinit var cardTitle: TextView
    private lateinit var deviceCountText: TextView
    private lateinit var rightArrow: ImageView
    private lateinit var backupDeviceStatusView: BackupDeviceStatusView
    private lateinit var deviceNameStateText: TextView
    private lateinit var subText1: TextView
    /**
     * The button and the icon share backupActionContainer. updateView makes one of them visible
     * and hides the other, and both start GONE, so neither shows before the first state arrives.
     */
    private lateinit var backupActionButton: Button
    private lateinit var backupActionIcon: RotatableIconView
    private lateinit var backupActionContainer: FrameLayout
    internal lateinit var subCardView: BackupSubCardView
    /**
     * Holds the coroutine that collects the view model's state. It is null until onAttach,
     * stopCollect cancels it, and onCardPause checks it so it never starts a second collector.
     */
    private var collectJob: Job? = null
    /**
     * Refers to the BackupCardViewModel object itself rather than a new instance, so every card
     * shares the same view model state.
     */
    internal val viewModel = BackupCardViewModel
    /**
     * onDataLoaded sets this flag and onCardShown resets it.
     */
    internal var dataLoaded = false // 为 true 时才上报曝光

    init {
        // 先读取参数的值
        val cardMarginHorizontal = DimensionUtils.dp2px(12)

        // The order of the addView calls below fixes the vertical stacking: header, then content
        // row, then sub-card.
        orientation = VERTICAL
        setPadding(0, 0, 0, DimensionUtils.dpToPx(4f))
        val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The margins are 12dp left, right and bottom, with none on top.
        lp.setMargins(cardMarginHorizontal, 0, cardMarginHorizontal, cardMarginHorizontal)
        layoutParams = lp
        // Taps on the card outside the header call onCardClick() with default arguments and log
        // the same stats event as the header. The header has its own listener, so taps inside it
        // are handled there.
        setThrottledClickListener {
            viewModel.onCardClick()
            CloudDriveStats.commit("page_clouddrive_home", "homepage", "update_card", "click", "update_card_click", "", null)
        }

        // applyTheme reads the lateinit views that setupToolbar and setupContent create, so
        // calling it first would throw.
        setupToolbar()
        setupContent()
        applyTheme()
    }

    /**
     * 更新View
     */
    internal fun updateView(data: BackupCardData) {
        cardTitle.text = data.deviceName
        // With no highlight the title is plain text. Otherwise only the first occurrence of
        // titleHighlight is coloured: for the title "Backing up 3 files" with the highlight "3
        // files", start is 11 and end is 11 + 7 = 18.
        if (data.titleHighlight.isEmpty()) {
            deviceNameStateText.text = data.title
        } else {
            val start = data.title.indexOf(data.titleHighlight)
            if (start >= 0) {
                val spannableString = SpannableString(data.title)
                val foregroundColorSpan = ForegroundColorSpan(data.highlightColor)
                val end = start + data.titleHighlight.length
                spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                deviceNameStateText.text = spannableString
            } else {
                deviceNameStateText.text = data.title
            }
        }
        subText1.text = data.subTitle

        // 更新状态图标
        backupDeviceStatusView.bindUiModel(data)

        // 更新备份按钮
        if (data.viewType == ViewType.OFF || data.viewType == ViewType.LOGOUT) {
            // 备份关闭或者未登录时，显示主按钮
            backupActionIcon.visibility = GONE
            backupActionButton.visibility = VISIBLE
            backupActionButton.text = data.buttonText
            backupActionButton.setTextColor(Color.WHITE)
            val round = DimensionUtils.dp2px(6)
            backupActionButton.background = ResourceUtil.getRoundRectDrawable(
                round, round, round, round, ResourceUtil.getColor("Quark_Blue"))
            backupActionButton.setThrottledClickListener(block = BackupCardViewClickHandler(data))
        } else {
            // 备份开启时，并且是备份中或者等待中，显示备份中动态按钮；其他状态显示主按钮
            when (data.backupState) {
                Task.State.Running,
                Task.State.Waiting -> {
                    backupActionButton.visibility = GONE
                    backupActionIcon.setBackgroundIcon(R.drawable.ic_cd_mp_backup_doing_circle)
                    backupActionIcon.setForegroundDrawable(ResourceUtil.getDrawable("cd_mp_backup_pause_ic.png"))
                    backupActionIcon.visibility = VISIBLE
                    backupActionIcon.setOnClickListener(BackupCardIconClickListener(data))
                }
                else -> {
                    backupActionIcon.visibility = GONE
                    backupActionButton.visibility = VISIBLE
                    backupActionButton.text = data.buttonText
                    backupActionButton.setTextColor(ResourceUtil.getColor("Quark_Blue"))
                    val round = DimensionUtils.dp2px(6)
                    backupActionButton.background = ResourceUtil.getRoundRectDrawable(
                        round, round, round, round, ResourceUtil.getColorWithAlpha(ResourceUtil.getColor("Quark_Blue"), 0.1f))
                    backupActionButton.setOnClickListener(BackupCardButtonClickListener(data))
                }
            }
        }

        // 更新子卡片内容
        subCardView.setSubCardType(data.subCardType)
        // Only SPEED_MODE_GUIDE and SMART_LIST need extra data; other sub-card types are set by
        // type alone.
        if (data.subCardType == SubCardType.SPEED_MODE_GUIDE) {
            subCardView.setSpeedGuideType(data.speedGuideType)
        } else if (data.subCardType == SubCardType.SMART_LIST) {
            subCardView.setSmartListData(data.deviceList)
        }
        // 报点
        exposureCard(data)
    }

    /**
     * 报点
     */
    private fun exposureCard(data: BackupCardData, isForce: Boolean = false) {
        // Nothing is reported before onDataLoaded or for INIT states. For example, a state that
        // arrives after onCardShown is skipped until onDataLoaded forces a report.
        if (!dataLoaded) {
            return
        }
        if (data.viewType == ViewType.INIT) {
            return
        }
        // 备份区域报点
        BackupCardStats.reportBackupCardDisplay(data.buttonStat, data.speedGuideType, isForce)
        // 子卡片可见时报点
        if (subCardView.visibility == VISIBLE) {
            // The smart-card report carries the sub-card's current item and the hardware flag as
            // read at report time.
            val enableSmartHardware = viewModel.isSmartHardwareEnabled()
            BackupCardStats.reportSmartCardDisplay(subCardView.getCurrentItem(), enableSmartHardware, isForce)
        }
    }

    /**
     * 初始化顶部区域
     */
    private fun setupToolbar() {
        // The title text is 13dp and the count text 11dp. The 16dp padding value is reused as the
        // side padding, the count's height and the arrow's size.
        val cardTitleTextSize = ResourceUtil.convertDpToPixel(13f)
        val cardTitleTextSize2 = ResourceUtil.convertDpToPixel(11f)
        val padding = DimensionUtils.dp2px(16)
        val paddingHalf = DimensionUtils.dpToPx(4f)

        run {
            val viewGroup = LinearLayout(context).apply {
                orientation = HORIZONTAL
                setPadding(padding, 0, padding, paddingHalf)
                gravity = Gravity.BOTTOM
                // Header taps pass fromHeader = true, which tells them apart from taps on the card
                // body.
                setThrottledClickListener {
                    viewModel.onCardClick(fromHeader = true)
                    CloudDriveStats.commit("page_clouddrive_home", "homepage", "update_card", "click", "update_card_click", "", null)
                }
            }

            cardTitle = TextView(context).apply {
                // Weight 600 needs API 28 (P); older devices fall back to the built-in bold face.
                typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Typeface.create(Typeface.DEFAULT, 600, false)
                } else {
                    Typeface.DEFAULT_BOLD
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, cardTitleTextSize)
                gravity = Gravity.CENTER_VERTICAL
            }

            deviceCountText = TextView(context).apply {
                text = ""
                typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Typeface.create(Typeface.DEFAULT, 400, false)
                } else {
                    Typeface.DEFAULT
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, cardTitleTextSize2)
                maxLines = 1
                gravity = Gravity.CENTER_VERTICAL
            }

            rightArrow = ImageView(context)

            // A width of 0 with weight 1 lets the title take all the width left over after the
            // count text and the arrow.
            viewGroup.addView(cardTitle, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, padding).apply {
                rightMargin = DimensionUtils.dpToPx(2f)
            }
            viewGroup.addView(deviceCountText, lp)
            // The arrow is 16×16dp and is raised 1dp above the row's bottom edge.
            val params = LayoutParams(padding, padding).apply {
                bottomMargin = DimensionUtils.dp2px(1)
            }
            viewGroup.addView(rightArrow, params)

            // The header row is 34dp tall, and Gravity.BOTTOM pins its children above the 4dp
            // bottom padding.
            addView(viewGroup, LayoutParams(
                LayoutParams.MATCH_PARENT, DimensionUtils.dp2px(34)))
        }
    }

    /**
     * 初始化内容
     */
    private fun setupContent() {
        val cardTitleTextSize = ResourceUtil.convertDpToPixel(13f)
        val cardTitleTextSize2 = ResourceUtil.convertDpToPixel(11f)
        val padding = DimensionUtils.dp2px(16)

        // 内容区域
        val contentContainer = LinearLayout(context).apply {
            orientation = HORIZONTAL
            // The 80dp content row has 10dp left padding, 16dp right padding and no vertical
            // padding.
            setPadding(DimensionUtils.dp2px(10), DimensionUtils.dp2px(0), padding, 0)
            gravity = Gravity.TOP
        }

        // 设备状态
        backupDeviceStatusView = BackupDeviceStatusView(context)
        contentContainer.addView(backupDeviceStatusView)

        // 状态文字容器
        val textContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // A width of 0 with weight 1 gives the text column the space between the status view
            // and the action control, with a 7dp gap on each side.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                val margin = DimensionUtils.dp2px(7)
                setMargins(margin, 0, margin, 0)
                gravity = Gravity.CENTER_VERTICAL
            }
        }
        
        deviceNameStateText = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, cardTitleTextSize)
            // Below API 28 this falls back to the regular face, not the bold one the header title
            // uses.
            typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface.create(Typeface.DEFAULT, 600, false)
            } else {
                Typeface.DEFAULT
            }
            maxLines = 1
            // Each line stays single and ends in an ellipsis, so long titles cut off instead of
            // growing the fixed-height row.
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL
        }
        textContainer.addView(deviceNameStateText)

        subText1 = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, cardTitleTextSize2)
            typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface.create(Typeface.DEFAULT, 400, false)
            } else {
                Typeface.DEFAULT
            }
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            // The params get a 2dp top margin before they are assigned, which spaces this line
            // from the title.
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(0, DimensionUtils.dpToPx(2f), 0, 0)
            }.also {
                layoutParams = it
            }
            gravity = Gravity.CENTER_VERTICAL
        }
        textContainer.addView(subText1)

        contentContainer.addView(textContainer)

        // 备份按钮
        setupBackupButton(contentContainer)

        addView(contentContainer, LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dp2px(80)))

        // 子卡片
        subCardView = BackupSubCardView(context).apply {
            setPadding(DimensionUtils.dp2px(14), 0, padding, 0)
            visibility = GONE
            setOnCardListener(BackupCardEventHandler(this@BackupCardView, this))
        }

        addView(subCardView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dp2px(48)))
    }

    /**
     * 初始化备份按钮
     */
    private fun setupBackupButton(contentContainer: LinearLayout) {
        backupActionContainer = FrameLayout(context)

        // Zero elevation, no state list animator and no outline remove the platform's default
        // raised-button shadow. Zero padding lets the 11dp text fit the fixed 56×24dp size.
        backupActionButton = Button(context).apply {
            elevation = 0f
            stateListAnimator = null
            outlineProvider = null
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(11f))
            gravity = Gravity.CENTER
            typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface.create(Typeface.DEFAULT, 600, false)
            } else {
                Typeface.DEFAULT_BOLD
            }
            setTextColor(Color.WHITE)
            maxLines = 1
            setPadding(0, 0, 0, 0)
            layoutParams = LayoutParams(
                DimensionUtils.dp2px(56), 
                DimensionUtils.dp2px(24)
            )
            visibility = GONE
        }

        // The icon is a 32dp square, stacked in the same FrameLayout as the button.
        val size = DimensionUtils.dp2px(32)
        backupActionIcon = RotatableIconView(context).apply {
            layoutParams = LayoutParams(size, size)
            visibility = GONE
        }

        backupActionContainer.addView(backupActionButton)
        backupActionContainer.addView(backupActionIcon)

        LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            // This centres the action control vertically within the content row.
            gravity = Gravity.CENTER_VERTICAL
        }.also {
            contentContainer.addView(backupActionContainer, it)
        }
    }

    /**
     * The card itself is the root view it hands to the host.
     */
    override fun initRootView(): View {
        return this
    }

    override fun getCardKey(): String {
        return "BackupCardView"
    }

    override fun isCardExpanded() : Boolean {
        return true
    }

    fun getVisibleHeight(): Float {
        return -1f
    }

    /**
     * Visibility changes and scrolls both just ask the view model to refresh; the boolean argument
     * is not used.
     */
    override fun onVisibilityChanged2(visibility: Boolean) {
        viewModel.refreshCard()
    }

    fun onScrollChanged() {
        viewModel.refreshCard()
    }

    override fun getVisibleThreshold(): Float {
        return 0.5f
    }

    override fun getLowVisibleThreshold(): Float {
        return 0.1f
    }

    fun onAttach() {
        // Collection runs in the view model's scope. Any Exception thrown while collecting is
        // logged and ends this job, after which onCardPause can start a new one.
        collectJob = this.viewModel.viewScope().launch {
            try {
                viewModel.stateFlow().collect(StateCollector(this@BackupCardView))
            } catch (e: Exception) {
                LogPrinter.printError("BackupCardView", "collectState: ", e)
            }
        }
    }

    fun onCardDetach() {
    }

    fun onCardShown() {
        // This clears dataLoaded so that reporting waits for the next onDataLoaded, and it halts
        // the sub-card's auto scroll.
        dataLoaded = false
        subCardView.stopAutoScroll()
    }

    fun onCardHidden() {
    }

    override fun onCardResume() {
    }

    fun onCardDestroy() {
    }

    override fun onCardRefresh() {
    }

    fun stopCollect() {
        // This does nothing when onAttach has never run.
        collectJob?.cancel()
    }

    // The home shell's lifecycle (MileVexHost) in this card's own terms: the shell calls
    // onCardPause when the home tab shows, onCardAttached when it hides, onCardExpand on destroy.
    override fun getContainerPosition(): ContainerPosition = ContainerPosition.CONTAINER_BODY
    override fun getScrollRatio(): Float = getVisibleHeight()
    override fun refresh() = viewModel.refreshCard()
    override fun onIndexChanged(oldIndex: Int, newIndex: Int) {}
    override fun resetCardState() {}
    override fun setContainerHeight(height: Int) {}
    override fun hideCard() {}
    override fun onCardPause() {
        // The check isActive != true covers both a null job and a finished one, so no second
        // collector starts while one is running.
        if (collectJob?.isActive != true) onAttach()
    }
    override fun onCardAttached() {
        // This cancels collection first and then resets the exposure state through onCardShown.
        stopCollect()
        onCardShown()
    }
    override fun onCardExpand() {
        // onCardDestroy is empty, so this only stops collection.
        stopCollect()
        onCardDestroy()
    }
    override fun onCardCollapse() {}
    override fun onCardClick() = viewModel.onCardClick()
    /**
     * When the host reports onFinished, the card re-reads its colours and drawables from
     * ResourceUtil.
     */
    override fun onFinished() = applyTheme()

    fun applyTheme() {
        // The background has a 12dp corner radius, the page background fill, and a 1dp border in
        // the line colour at half alpha.
        setBackground(ResourceUtil.getStrokeRoundDrawable(
            ResourceUtil.convertDpToPixel(12f),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            ResourceUtil.getAlphaColor("Line",0.5f),
            DimensionUtils.dp2px(1),
        ))
        
        // 内容区域应用主题
        cardTitle.setTextColor(ResourceUtil.getColor("Text_Black"))
        deviceCountText.setTextColor(ResourceUtil.getColor("Text_Grey1"))
        rightArrow.setImageDrawable(ResourceUtil.getDrawable("cd_mp_card_right_arrow.png"))
        deviceNameStateText.setTextColor(ResourceUtil.getColor("Text_Black"))
        subText1.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        // The child views refresh their own theme resources here.
        subCardView.refreshTheme()
        backupDeviceStatusView.refreshDeviceIcon()
    }

    fun onDataLoaded() {
        // The flag must be set before the forced report, because exposureCard returns early while
        // it is false.
        dataLoaded = true
        // 数据加载完成后，再报一次
        exposureCard(viewModel.currentData(), true)
        // A resulting new state reaches updateView only while a collector is active.
        viewModel.refreshCard()
    }

    companion object {
        const val INITIAL_POSITION = 0
    }
}
