/*
 * A player side panel that lists the current video's subtitle choices and lets the user switch
 * subtitles on or off, open a settings panel, import external subtitle files, and open AI language
 * or AI export panels. The constructor inflates the layout, writes the configured switch default
 * into the item store, and creates a SubtitleController that shares a SubtitleViewRegistry with
 * this panel; each child view registers itself there when it is built. Each time the panel
 * appears, onShow rebuilds the content: inline, AI and external sections when the switch is on, or
 * a placeholder when it is off. Second-level panels are not attached here but handed to the
 * showLevel2Panel callback. State is read fresh from the two stores on each use rather than
 * cached.
 */
package com.alrivik.feature.player.subtitle.view.kmp

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import appcontext.AppContextHolder
import app.clouddrive.video.CloudPlayerItemActions
import app.clouddrive.video.EditorStatSource
import app.clouddrive.video.PlayerEvent
import cms.CmsConfig
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.ShowVideoPreviewSaveDialogFrom
import com.bririlin.kmp.kmp_clouddrive.video.controller.SubtitleController
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitlePanelState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.getAiSourceLange
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.AttachmentComponent
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.CardRegistry
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.ShareExportHelper2
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.ToolPanelCallback
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.UpdatePanelStateAction
import com.bririlin.kmp.kmp_clouddrive.video.stat.BackupActionIconClickListener
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudVideoConfig
import com.bririlin.kmp.kmp_clouddrive.video.util.GuestPlaybackChecker
import com.alrivik.base.system.DeviceInfoHolder
import com.alrivik.feature.player.subtitle.viewai.kmp.VideoTalteTiaExportView
import com.alrivik.feature.player.subtitle.viewai.kmp.VideoSubtitleNewAISelectLanguageView
import com.alrivik.feature.player.subtitle.viewai.VideoSubtitlePanelAiView
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.norveza.platform.widgets.CustomNestedScrollView
import com.alrivik.feature.statusbar.StatusBarManager
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.UtEventIds
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.NetworkUtil
import devicetype.DeviceTypeUtils
import logging.LogLevel
import logging.Logger
import messagebus.MessageBus
import org.json.JSONObject
import app.clouddrive.player2.CloudPlayerActions
import video.player.reducer.CloudPlayerItemReducer
import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerPageStore
import appconfig.AppConfig
import ui.StatDispatcher
import app.statusbar.StatusBarController
import subtitleimport.ImportListener
import app.subtitle.intent.SubtitleIntent
import util.UrlUtils
import throttle.ClickThrottle
import util.DimenUtil
import java.lang.ref.WeakReference
import java.net.URLEncoder

/**
 * pageStore holds page-wide player state such as orientation and display status, and itemStore
 * holds the current video's subtitle state. Both must really be CloudPlayerPageStore and
 * CloudPlayerItemStore, because the init block and the controller getter cast them to those types.
 */
class NewVideoSubtitlePanel(
    context: Context,
    pageStore: Store<CloudPlayerPageState>,
    itemStore: Store<CloudPlayerItemState>,
    showLevel2Panel: (AbstractVideoPanel) -> Unit,
) : AbstractVideoPanel(context) {
    private val itemStore: Store<CloudPlayerItemState>
    private val pageStore: Store<CloudPlayerPageState>
    private val switchText: TextView
    private val dividerView: TextView
    private val switchView: BooleanSettingItemViewCheckBox
    private val scrollView: CustomNestedScrollView
    private val contentLayout: LinearLayout
    private val settingText: TextView
    private val targetPanel: (AbstractVideoPanel) -> Unit
    /**
     * Shared with the controller, which reaches this panel and its child views through it. Each
     * add*View method and the settings click register their view here before the view is used.
     */
    private var subtitleViewRegistry = SubtitleViewRegistry()
    /**
     * Created in init. The controller getter creates it again if it is ever null, using the same
     * arguments.
     */
    private var subtitleController: SubtitleController? = null
    /**
     * Child sections are rebuilt from scratch on every content refresh, so these fields point at
     * the views from the latest build.
     */
    private var inlineView: VideoSubtitlePanelInlineView? = null
    /**
     * Cleared whenever the content is cleared. The scroll listener and restoreExternalFocus use
     * null to mean the external list is not on screen.
     */
    private var externalView: VideoSubtitlePanelExternalView? = null
    private var aiView: VideoSubtitlePanelAiView? = null
    private var aiLanguageView: VideoSubtitleNewAISelectLanguageView? = null
    private var aiExportView: VideoTalteTiaExportView? = null

    init {
        this.pageStore = pageStore
        this.itemStore = itemStore
        this.targetPanel = showLevel2Panel
        View.inflate(context, R.layout.cloud_oblenex_subtitle_panel, this)
        val panelLayout = findViewById<ConstraintLayout>(R.id.cl_subtitle_panel)
        id = ViewId.FULL_VIDEO_SUBTITLE_PANEL.id
        setPadding(DimenUtil.dpToPx(20f), 0, DimenUtil.dpToPx(20f), 0)
        switchText = findViewById(R.id.tv_subtitle_switch)
        dividerView = findViewById(R.id.tv_subtitle_divider)
        switchView = findViewById(R.id.switch_subtitle)
        scrollView = findViewById(R.id.nsv_subtitle_content)
        // A missing config key counts as enabled.
        val showEnable = AppConfig.getInstance().getBoolean("VIDEO_SUBTITLE_SWITCH_SHOW_ENABLE", true)
        // The config value is written into the store's panel state, because onShow and the
        // settings click read showSubtitleEnable from the store, not from the switch view.
        val panelState = itemStore.state.value.subtitleState.panelState.copy(showSubtitleEnable = showEnable)
        itemStore.dispatch(UpdatePanelStateAction(panelState))
        switchView.setSelectedStatus(showEnable)
        contentLayout = findViewById(R.id.ll_subtitle_content)
        settingText = findViewById(R.id.tv_subtitle_setting)
        // The controller gets this view's lifecycle through LifecycleAgent, together with both
        // stores and the shared registry.
        subtitleController = SubtitleController(
            LifecycleAgent(lifecycle),
            itemStore as CloudPlayerItemStore,
            pageStore as CloudPlayerPageStore,
            subtitleViewRegistry,
        )
        // Paging trigger for the external list. It fires only when the scroll offset equals the
        // child's height minus the viewport height, which is the exact bottom. For example, with
        // an 1800 px child and a 600 px viewport it fires at y = 1200.
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view: NestedScrollView?, x: Int, y: Int, oldX: Int, oldY: Int ->
            if (externalView != null && y == view!!.getChildAt(0).measuredHeight - view.measuredHeight) {
                externalView?.let {
                    // The loading flag makes a single AttachmentComponent dispatch per load, even
                    // if scroll events keep arriving while the user stays at the bottom.
                    if (!it.isLoading()) {
                        (itemStore as CloudPlayerItemStore).dispatch(
                            AttachmentComponent()
                        )
                        it.setLoading()
                    }
                }
            }
        })
        // The panel is registered last, after every view field has been found and the controller
        // exists.
        subtitleViewRegistry.setPanel(this)
    }

    /**
     * Direction -1 asks whether the content can still scroll toward its top, so it is true
     * whenever the list is scrolled down at all.
     */
    override val canScrollUp: Boolean get() {
        val scroll = scrollView.canScrollVertically(-1)
        Logger.log(LogLevel.DEBUG, "AbstractVideoPanel", "canScrollUp: $scroll")
        return scroll
    }

    /**
     * From the bottom, the sheet wraps its content; otherwise it is a side drawer that fills the
     * height.
     */
    override fun getPanelHeight(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    /**
     * The side drawer's width is a fraction of deviceHeight, 0.5 on tablets and 0.6 otherwise,
     * capped at deviceWidth. For example, a phone reporting width 2340 and height 1080 gives
     * min(2340, 648) = 648.
     */
    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            val deviceInfo = DeviceInfoHolder.deviceInfo
            val screenWidth = deviceInfo.deviceWidth
            val drawerWidth = (deviceInfo.deviceHeight * if (DeviceTypeUtils.isTablet(
                    context
                )
            ) 0.5 else 0.6).toInt()
            screenWidth.coerceAtMost(drawerWidth)
        }
    }

    /**
     * A themeType of 1 selects the light-on-dark colours and icon; any other value selects the day
     * variants.
     */
    override fun onThemeChanged() {
        val primaryTextColor =
            Color.parseColor(if (themeType == 1) "#ffffffff" else "#ff222222")
        switchText.setTextColor(primaryTextColor)

        //设置【设置】
        settingText.setTextColor(primaryTextColor)
        val settingDrawable =
            ResourceUtil.getDrawable(if (themeType == 1) R.drawable.video_icon_subtitle_setting else R.drawable.video_icon_subtitle_setting_day)
        // setCompoundDrawables draws a drawable at its own bounds, so the 16dp bounds must be set
        // first or the icon would not show at that size.
        settingDrawable.setBounds(0, 0, DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f))
        settingText.setCompoundDrawables(settingDrawable, null, null, null)

        //设置【分割线】
        dividerView.setBackgroundColor(Color.parseColor(if (themeType == 1) "#FF3D3D3D" else "#FFEEEEEE"))
    }

    /**
     * Only entries with subtitleType 1 or 2 go into the inline section. If there are none, no view
     * is added and inlineView keeps whatever it held before.
     */
    private fun addInlineView(state: SubtitleState) {
        val curSubtitles = state.panelState.normalSubtitleInfoList.filter {
            it.subtitleType == 1
                    || it.subtitleType == 2
        }
        if (curSubtitles.isNotEmpty()) {
            // The view is registered before it is attached and filled, so the controller can reach
            // it from the start.
            inlineView = VideoSubtitlePanelInlineView(context, controller = controller, themeType = themeType).apply {
                subtitleViewRegistry.setInlineView(this)
            }.also {
                contentLayout.addView(
                    it, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
                it.setSubtitleList(curSubtitles, state.selectedSubtitleInfo)
            }
        }
    }

    /**
     * Builds the external section from SubtitlePanelState.getExternalSubtitleList, with importing
     * enabled, and marks the current selection. It then reports an exposure event.
     */
    private fun addExternalView(store: Store<CloudPlayerItemState>) {
        val state = store.state.value
        val externalSubtitleList = SubtitlePanelState.getExternalSubtitleList(state.subtitleState.panelState)
        externalView = VideoSubtitlePanelExternalView(
            context,
            listener = externalSubtitlePanelListener,
            subtitleController = controller,
            theme = themeType,
        ).apply {
            subtitleViewRegistry.setExternalView(this)
            setImportEnabled(true)
        }.also {
            contentLayout.addView(
                it, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            it.updateSubtitles(
                subtitleInfoList = externalSubtitleList,
                selectedSubtitleInfo = state.subtitleState.selectedSubtitleInfo
            )
        }
        // EditorStatSource.create may return null; in that case the exposure is skipped and the
        // view is still shown.
        EditorStatSource.create(pageStore, store)?.let {
            val map = KmpVideoUtStatHelper.buildBaseParams(it)
            map.putAll(it.itemStat.getSourceStats())
            StatDispatcher.instance.exposure(
                UtEventIds.SUBTITLE_EXTERNAL_SHOW,
                map
            )
        }
    }

    /**
     * The AI section receives the whole subtitleState and reads what it needs from it.
     */
    private fun addAiView(
        store: Store<CloudPlayerItemState>,
        targetPanel: (AbstractVideoPanel) -> Unit,
    ) {
        val state = store.state.value

        aiView = VideoSubtitlePanelAiView(context, controller = controller, themeType = themeType).apply {
            subtitleViewRegistry.setAiView(this)
        }.also {
            contentLayout.addView(
                it, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            it.updateState(state.subtitleState)
        }
    }

    /**
     * The checked listener from an earlier onShow is removed before the switch is synced to the
     * stored flag. It is installed again further down, after the content has been built.
     */
    override fun onShow() {
        super.onShow()
        switchView.setOnCheckedChangeListener(null)
        val state = itemStore.state.value
        switchView.setSelectedStatus(state.subtitleState.panelState.showSubtitleEnable)
        if (switchView.selectStatus) {
            updateSubtitleContent(itemStore, targetPanel)
        } else {
            showClosedSubtitleView()
        }
        EditorStatSource.create(pageStore, itemStore)?.let {
            val map = KmpVideoUtStatHelper.buildBaseParams(it)
            map.putAll(it.itemStat.getStateStats())
            StatDispatcher.instance.exposure(
                UtEventIds.SUBTITLE_PANEL_SHOW,
                map
            )
        }
        // A tap toggles the switch through performSwitch only when CloudPlayerActions.checkLogin
        // passes; otherwise the switch keeps its state.
        switchView.setOnClickListener {
            switchView.run {
                if (CloudPlayerActions.checkLogin(itemStore)) {
                    performSwitch()
                }
            }
        }
        // A checked change reports through ToolPanelCallback, dispatches CardRegistry to the page
        // store, and then either rebuilds the lists or clears the on-screen subtitle text and
        // shows the placeholder.
        switchView.setOnCheckedChangeListener { _, isChecked ->
            itemStore.dispatch(ToolPanelCallback(EditorStatSource.create(pageStore, itemStore), isChecked))
            pageStore.dispatch(CardRegistry(isChecked))
            if (isChecked) {
                updateSubtitleContent(itemStore, targetPanel)
            } else {
                val newState = itemStore.state.value
                itemStore.dispatch(CloudPlayerItemReducer(subtitleState = newState.subtitleState.copy(subtitleText = "")))
                showClosedSubtitleView()
            }
        }
        // Settings opens only when subtitles are enabled in the store and the login check passes;
        // otherwise the tap does nothing and nothing is reported.
        settingText.setOnClickListener {
            val state = itemStore.state.value
            if (state.subtitleState.panelState.showSubtitleEnable && CloudPlayerActions.checkLogin(
                    itemStore
                )
            ) {
                // The target subtitle is chosen as follows. A pending subtitle wins when its index
                // is 0 or more, or when there is no current subtitle; otherwise the current one is
                // used. For example, if the pending index is -1 and a current subtitle exists, the
                // current one is used. If the pending index is -1 and there is no current
                // subtitle, the pending one is kept and the "loading" branch below is taken.
                var state = itemStore.state.value
                // 待切换字幕仍在加载时，若已有当前字幕则用当前字幕
                val curSubtitleInfo =
                    if (state.subtitleState.pendingSubtitleInfo != null) {
                        if (state.subtitleState.pendingSubtitleInfo!!.index >= 0 || state.subtitleState.curSubtitleInfo == null) state.subtitleState.pendingSubtitleInfo else state.subtitleState.curSubtitleInfo
                    } else state.subtitleState.curSubtitleInfo


                // Holds the message shown to the user and is passed to the result report at the
                // end. It keeps its initial value only when the settings panel actually opens.
                var toastText = ""
                // The three toasts cover three cases: no subtitle chosen, a subtitle still loading
                // (negative index), and a graphic subtitle, whose display settings cannot be
                // adjusted.
                if (curSubtitleInfo == null) {
                    toastText = "请先选择一个字幕"
                    itemStore.sendEffect(CloudPlayerItemActions.ShowMessageAction(toastText))
                } else if (curSubtitleInfo.index < 0) {
                    toastText = "字幕加载中，请稍后"
                    itemStore.sendEffect(CloudPlayerItemActions.ShowMessageAction(toastText))
                } else if (curSubtitleInfo.isGraphic) {
                    toastText = "当前字幕暂不支持调整设置"
                    itemStore.sendEffect(CloudPlayerItemActions.ShowMessageAction(toastText))
                } else {
                    state = itemStore.state.value
                    EditorStatSource.create(pageStore, itemStore)?.let {
                        val map = KmpVideoUtStatHelper.buildBaseParams(it)
                        map.putAll(it.itemStat.getSourceStats())
                        StatDispatcher.instance.exposure(
                            UtEventIds.SUBTITLE_SETTING_CLICK,
                            map
                        )
                    }
                    // A new settings view is built on every click and registered so that the
                    // controller can drive it.
                    val subtitleSettingPanel =
                        CloudVideoSubtitlePanelSettingView(context, controller)
                    subtitleViewRegistry.setSettingView(subtitleSettingPanel)

                    //选中的是翻译后的AI字幕时上报
                    if (state.subtitleState.selectedSubtitleInfo?.aiInfo != null && state.subtitleState.selectedSubtitleInfo?.aiInfo?.sourceLanguage != state.subtitleState.selectedSubtitleInfo?.aiInfo?.translateLanguage) {
                        EditorStatSource.create(pageStore, itemStore)?.let {
                            val map = KmpVideoUtStatHelper.buildBaseParams(it)
                            StatDispatcher.instance.exposure(
                                UtEventIds.SUBTITLE_AI_SETTING_CLICK,
                                map
                            )
                        }
                    }
                    // Placement and theme are applied before the settings are bound and before the
                    // view is handed to the host callback.
                    subtitleSettingPanel.applyShowFrom(
                        mShowFrom, themeType
                    )

                    subtitleSettingPanel.applySettingInfo(itemStore.state.value.subtitleState.settingPanelState)
                    targetPanel(subtitleSettingPanel)
                    // Dispatched only after the settings panel has been passed to targetPanel.
                    itemStore.dispatch(ShareExportHelper2(true))
                }
                // Every branch reports its result, each toast case with its text and the opened
                // panel with the untouched initial value.
                KmpVideoUtStatHelper.reportSubtitleBtnResult(
                    EditorStatSource.create(pageStore, itemStore), toastText
                )
            }
        }
    }

    /**
     * The setting entry is dimmed and made unclickable, and all sections are removed. externalView
     * is nulled, so the scroll listener stops paging and restoreExternalFocus does nothing. A
     * single centred icon-and-text placeholder is then added.
     */
    private fun showClosedSubtitleView() {
        settingText.alpha = 0.3f
        settingText.isClickable = false
        contentLayout.removeAllViews()
        externalView = null
        val view = TextView(context)
        val closedSubtitleDrawable =
            ResourceUtil.getDrawableByName("clouddrive_player_subtitle_closed.png")
        closedSubtitleDrawable.setBounds(
            0,
            0,
            DimenUtil.dpToPx(44f),
            DimenUtil.dpToPx(44f)
        )
        view.setCompoundDrawables(null, closedSubtitleDrawable, null, null)
        view.compoundDrawablePadding = DimenUtil.dpToPx(8f)
        view.text = ResourceUtil.getString(R.string.cloud_oblenex_subtitle_bubble_close)
        view.setTextColor(Color.parseColor("#FF999999"))
        view.gravity = Gravity.CENTER
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The 108dp top and bottom margins keep the placeholder away from the panel edges inside
        // the scroll area.
        lp.topMargin = DimenUtil.dpToPx(108f)
        lp.bottomMargin = DimenUtil.dpToPx(108f)
        lp.gravity = Gravity.CENTER
        contentLayout.addView(view, lp)
    }

    /**
     * The setting entry is made clickable again but stays dimmed at 0.3 while there is no current
     * subtitle; the click handler then explains the reason with a toast. The sections are added in
     * a fixed order: inline, then AI, then external. This keeps the external list last, at the
     * bottom where the scroll listener triggers paging.
     */
    private fun updateSubtitleContent(
        store: Store<CloudPlayerItemState>,
        targetPanel: (AbstractVideoPanel) -> Unit,
    ) {
        val alpha = if (store.state.value.subtitleState.curSubtitleInfo != null) 1.0f else 0.3f
        settingText.alpha = alpha
        settingText.isClickable = true
        contentLayout.removeAllViews()
        externalView = null
        val status = store.state.value.subtitleState.subtitlePanelStatus
        // 2: 仅AI字幕, 3: 内嵌+外挂, 4: AI+外挂, 5: 内嵌+AI+外挂
        when (status) {
            // The AI-only layout also reports its own exposure, with show_type taken from the
            // item's selection status.
            2 -> {
                EditorStatSource.create(pageStore, itemStore)?.let {
                    val map = KmpVideoUtStatHelper.buildBaseParams(it)
                    map["show_type"] = it.itemStat.getSelectionStatus()
                    StatDispatcher.instance.exposure(
                        UtEventIds.SUBTITLE_AI_PANEL_SHOW,
                        map
                    )
                }
                addAiView(store, targetPanel)
            }

            3 -> {
                addInlineView(store.state.value.subtitleState)
                addExternalView(store)
            }

            4 -> {
                addAiView(store, targetPanel)
                addExternalView(store)
            }

            5 -> {
                addInlineView(store.state.value.subtitleState)
                addAiView(store, targetPanel)
                addExternalView(store)
            }

            else -> {}
        }
    }

    /**
     * The getter builds a new listener object on every read; addExternalView reads it once per
     * build.
     */
    private val externalSubtitlePanelListener: VideoSubtitlePanelExternalView.ExternalSubtitleListener
        private get() = object : VideoSubtitlePanelExternalView.ExternalSubtitleListener {
            // A selection is forwarded to the controller as a SelectSubtitle intent; this listener
            // does not change the view directly.
            override fun onSubtitleSelected(info: SubtitleInfo) {
                (controller).handleIntent(
                    intent = SubtitleIntent.SelectSubtitle(info)
                )
            }

            // Starts the external import flow: login check, click report, guest check, then
            // opening the import page with the encoded parameters.
            override fun onMoreClick() {
                if (!CloudPlayerActions.checkLogin(itemStore)) {
                    return
                }
                EditorStatSource.create(pageStore, itemStore)?.let {
                    val map = KmpVideoUtStatHelper.buildBaseParams(it)
                    map.putAll(it.itemStat.getSourceStats())
                    StatDispatcher.instance.click(
                        UtEventIds.SUBTITLE_IMPORT_CLICK,
                        map
                    )
                }
                // Guests cannot import. During series play they get a "save before import"
                // message. Otherwise a save-to-drive dialog is shown and RetryEvent is sent.
                // Either way the method returns before the import page opens.
                if (GuestPlaybackChecker.isGuestPlaying(pageStore, itemStore)) {
                    if (pageStore.state.value.displayStatus is DisplayStatus.SeriesPlay) {
                        itemStore.sendEffect(CloudPlayerItemActions.ShowMessageAction("请保存后导入"))
                    } else {
                        itemStore.sendEffect(
                            CloudPlayerItemActions.ShowPreviewSaveDialogAction(
                                message = "导入外挂字幕需要保存到网盘",
                                from = ShowVideoPreviewSaveDialogFrom.SubtitleImport
                            )
                        )
                        pageStore.sendEffect(PlayerEvent.RetryEvent)
                    }
                    return
                }
                val importStartTimeStamp = System.currentTimeMillis()
                val state = itemStore.state.value
                val info = JSONObject()
                info.put("pdir_fid", state.parentFid)
                info.put("video_fid", state.fid)
                // The "sup" extension is dropped unless both the platform feature check and the
                // CMS flag, which defaults to true, allow it. For example, [srt, ass, sup] becomes
                // "srt,ass" when either check fails.
                var extensions = CloudVideoConfig.getSubtitleSuffixList()
                if (!UrlUtils.isFeatureSupported("ro.global.feature.subtitle_format_sup") || !CmsConfig.getBoolean(
                        "cloud_oblenex_subtitle_type_sup_enable", true
                    )
                ) {
                    extensions = extensions.filterNot { it == "sup" }
                }

                info.put(
                    "file_ext", extensions.joinToString(",")
                )
                info.put("flutter_view_mode", JSONObject().put("immerse", true))
                // Opens on tab 0 when the network is connected, and on tab 1 otherwise.
                info.put("init_tab_index", if (NetworkUtil.isConnected()) 0 else 1)
                info.put("statParams", JSONObject().apply {
                    put("mode", BackupActionIconClickListener.getPlayMode(pageStore.state.value))
                    put("fid", state.fid)
                    put("v_title", itemStore.state.value.title)
                })
                // The whole JSON object is URL-encoded so that it can travel as a single qk_params
                // query value.
                val params = URLEncoder.encode(info.toString(), "UTF-8")

                // The orientation is captured before the player is forced to portrait. onExit
                // restores it, and the import result passes it along to the controller.
                val screenOrientation = pageStore.state.value.screenOrientation

                // Landscape playback is locked before the page opens.
                if (screenOrientation == ScreenOrientation.LANDSCAPE) {
                    pageStore.sendEffect(PlayerEvent.ScreenLockEvent)
                }
                val url =
                    "https://www.cloudapp.example/?qk_biz=cloud_disk&qk_tech=flutter&qk_module=/clouddrive/video_subtitle_page&qk_params=$params&window_tag=video_subtitle&replace_window=true"
                (MessageBus
                    .getInstance().sendMessage(
                        MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, url
                    ))

                // 切换到竖屏沉浸
                StatusBarManager.getInstance()
                    .getStatusBar()
                    .update(StatusBarController(AppContextHolder.getContext()))
                // The player is switched to portrait and full screen is exited while the import
                // page is open.
                pageStore.sendEffect(PlayerEvent.OnScreenOrientationChanged(ScreenOrientation.PORTRAIT))
                pageStore.sendEffect(VideoEvent.ExitFullScreenEvent(true))

                // The listener is set after the page is opened. An import result is passed to the
                // controller together with the orientation captured above.
                ClickThrottle.setImportListener(object : ImportListener {
                    override fun onImportResult(subtitleDataList: List<VideoImportSubtitleData>) {
                        val duration = System.currentTimeMillis() - importStartTimeStamp
                        (controller).handleIntent(
                            intent = SubtitleIntent.ImportExternalSubtitles(
                                subtitles = subtitleDataList,
                                orientation = screenOrientation,
                            )
                        )
                    }

                    // On leaving the import page, the status bar is re-enabled without auto-hide,
                    // danmaku is shown again, and the original orientation is restored.
                    override fun onExit() {
                        EditorStatSource.create(pageStore, itemStore)?.let {
                            val map = KmpVideoUtStatHelper.buildBaseParams(it)
                            map.putAll(it.itemStat.getSourceStats())
                            StatDispatcher.instance.custom(
                                19999, UtEventIds.SUBTITLE_IMPORT_EXIT,
                                map
                            )
                        }

                        val statusBarController: StatusBarController =
                            StatusBarController(context)
                        StatusBarController.setEnabled(true)
                        statusBarController.setAutoHide(false)
                        //退出flutter相当于退出全屏播放，恢复全屏播放时的状态栏状态。
                        StatusBarManager.getInstance()
                            .getStatusBar()
                            .update(statusBarController)
                        pageStore.sendEffect(PlayerEvent.ShowDanmakuEvent)
                        //恢复屏幕方向
                        pageStore.sendEffect(PlayerEvent.OnScreenOrientationChanged(screenOrientation))

                    }
                })
            }
        }

    override fun refreshTheme() {
        onThemeChanged()
    }

    /**
     * Returns the controller built in init. If the field is null, a new one is created with the
     * same arguments, so callers always get a non-null controller.
     */
    private val controller: SubtitleController
        private get() {
            if (subtitleController == null) {
                subtitleController = SubtitleController(
                    LifecycleAgent(lifecycle),
                    itemStore as CloudPlayerItemStore,
                    pageStore as CloudPlayerPageStore,
                    subtitleViewRegistry,
                )
            }
            return subtitleController!!
        }

    /**
     * Read from the page store's subtitle state, not the item store's.
     */
    private val settingInfo: SubtitleSettingInfo
        get() = pageStore.state.value.subtitleState.setting

    /**
     * Brings the external (imported) subtitle list back into view: the content scrolls to the
     * list's top and the list to its selected row. Does nothing while that list is not shown.
     */
    fun restoreExternalFocus() {
        val view = externalView ?: return
        // view.top is measured within contentLayout, so contentLayout.top is added to give the
        // offset inside the scroll content.
        scrollView.smoothScrollTo(0, contentLayout.top + view.top)
        view.scrollToSelected(itemStore.state.value.subtitleState.selectedSubtitleInfo)
    }

    /**
     * Builds a new export view on each call, bound to the AI subtitle list and the export title,
     * and hands it to the host callback with the current placement and theme.
     */
    fun showAiExportPanel() {
        val state = itemStore.state.value
        state.subtitleState.selectedSubtitleInfo
        val themeType: Int = this.themeType
        aiExportView = VideoTalteTiaExportView(
            context, controller, themeType
        )
        WeakReference<VideoTalteTiaExportView>(aiExportView)

        val subtitleList = state.subtitleState.panelState.aiSubtitleInfoList
        aiExportView?.applyShowFrom(mShowFrom, themeType)
        val title = ResourceUtil.getString(R.string.video_subtitle_ai_export_title)
        aiExportView?.bind(subtitleList, title, pageStore, itemStore)
        targetPanel(aiExportView!!)
    }

    /**
     * Does nothing unless subtitleCheckAIData is present. Otherwise it builds a new language
     * picker from that data and hands it to the host callback.
     */
    fun showAiLanguagePanel() {

        if (itemStore.state.value.subtitleState.subtitleCheckAIData != null) {
            val state = itemStore.state.value
            state.subtitleState.selectedSubtitleInfo
            state.subtitleState.subtitleCheckAIData?.let {
                aiLanguageView = VideoSubtitleNewAISelectLanguageView(
                    context, controller
                )
                WeakReference(aiLanguageView)

                val curLangCode = getAiSourceLange(state.subtitleState)
                val title = ResourceUtil.getString(R.string.video_subtitle_reselect_source_title)
                // A blank source language means no AI source has been chosen yet, so the exposure
                // is tagged "first"; otherwise it is tagged "reselect".
                val firstSelect = curLangCode.isBlank()
                EditorStatSource.create(pageStore, itemStore)?.let {
                    val params = KmpVideoUtStatHelper.buildBaseParams(it)
                    params.put(
                        "source_entry",
                        if (firstSelect) "first" else "reselect"
                    )
                    StatDispatcher.instance.exposure(
                        UtEventIds.SUBTITLE_AI_LANGUAGE_SHOW,
                        params
                    )
                }
                // A null supported-language list becomes an empty list, so the picker is still
                // shown.
                val languageList = it.supportLanguageList.orEmpty()
                aiLanguageView?.applyShowFrom(mShowFrom, themeType)
                aiLanguageView?.bind(curLangCode, languageList, title, pageStore, itemStore)
                targetPanel(aiLanguageView!!)
            }
        }
    }

}
