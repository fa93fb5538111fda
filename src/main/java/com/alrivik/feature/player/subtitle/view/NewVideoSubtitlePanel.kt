/*
 * Builds the player's subtitle panel: an on/off switch, a settings entry and a scrolling list
 * whose sections (inline, AI and external subtitles) depend on the item state's
 * subtitlePanelStatus. User input becomes actions dispatched to the item store, or page-store
 * actions and effects, and secondary screens (AI language picker, AI export list, subtitle
 * settings) are wrapped and handed to showLevel2Panel. onShow rebuilds the list from the current
 * state each time the panel appears. Four collectors started in init keep the section views in
 * sync while the lifecycle is RESUMED. Nearly every user action also sends a stat event built from
 * the page and item stores.
 */
package com.alrivik.feature.player.subtitle.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import appcontext.AppContextHolder
import app.clouddrive.video.CloudPlayerItemActions
import app.clouddrive.video.PlayerEvent
import app.clouddrive.video.EditorStatSource as StatSourceFactory
import cms.CmsConfig
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.aiSourceLange
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.TalteTiaCheckData
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ApplySubtitleAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ExportAISubtitle
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.GenerateAiSubtitleAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ItemSubtitleSwitchAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.LoadAiSubtitleAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.LoadMoreSubtitlesAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.PageSubtitleSwitchAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.RetryLastSubtitleAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SetSubtitleStateReducer
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleSettingAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleLanguageReducer
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudVideoConfig
import com.alrivik.feature.player.createCoroutineScope
import com.alrivik.feature.player.subtitle.viewai.VideoTalteTiaExportView
import com.alrivik.feature.player.subtitle.viewai.VideoSubtitleNewAISelectLanguageView
import com.alrivik.feature.player.subtitle.viewai.VideoSubtitlePanelAiView
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.statusbar.StatusBarManager
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.UtEventIds
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox
import com.ucweb.common.util.msg.MessageDef
import appconfig.AppConfig
import calratro.SubtitleImportBridge
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import message.MessageBus
import org.json.JSONObject
import app.statusbar.StatusBarController
import subtitleimport.SubtitleImportCallback
import subtitlesetting.SubtitleSettingRepository
import deviceconfig.ColorResources
import ui.StatDispatcher
import util.DimenUtil
import video.player.reducer.CloudPlayerItemReducer
import java.net.URLEncoder
import subtitlesource.SubtitleDisplayConfig

/**
 * Reads and writes two stores: pageStore for page-wide switch state and effects, itemStore for the
 * current video's subtitle state. showLevel2Panel is the only way this panel opens secondary
 * screens.
 */
@Deprecated("已迁移到Kmp字幕，后续删除，考虑把其他仓库对应的一起删了")
class NewVideoSubtitlePanel(
    context: Context,
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
    private val showLevel2Panel: (AbstractVideoPanel) -> Unit,
) : AbstractVideoPanel(context) {

    companion object {
        const val INITIAL_INDEX = 0
    }

    private val subtitleSwitch: BooleanSettingItemViewCheckBox
    private val subtitleContentLayout: LinearLayout
    private val subtitleSettingText: TextView
    /**
     * The section and secondary views below start as null and are created by the add and open
     * methods; collectors reach them only through safe calls, so emissions that arrive before a
     * view exists are dropped.
     */
    private var externalSubtitleView: VideoSubtitlePanelExternalView? = null
    private var inlineSubtitleView: VideoSubtitlePanelInlineView? = null
    private var aiSubtitleView: VideoSubtitlePanelAiView? = null
    private var aiLanguageView: VideoSubtitleNewAISelectLanguageView? = null
    private var aiExportView: VideoTalteTiaExportView? = null

    /**
     * Reads the page store's current value on every access, so it always reflects the latest
     * setting and nothing is cached here.
     */
    val settingInfo: SubtitleSettingInfo
        get() = pageStore.state.value.subtitleState.setting

    init {
        inflate(context, R.layout.cloud_oblenex_subtitle_panel, this)
        // setOnClickListener makes the view clickable even with a null listener, so taps on the
        // panel background are consumed instead of reaching views behind the panel.
        findViewById<ConstraintLayout>(R.id.cl_subtitle_panel)?.setOnClickListener(null)
        setId(ViewId.FULL_VIDEO_SUBTITLE_PANEL.id)
        val densityDpi = ResourceUtil.densityDpi
        // Only horizontal padding of 20dp is applied; top and bottom stay at zero.
        setPadding(DimenUtil.dpToPx(20f), 0, DimenUtil.dpToPx(20f), 0)
        subtitleSwitch = findViewById(R.id.switch_subtitle)
        val scrollView = findViewById<NestedScrollView>(R.id.nsv_subtitle_content)
        // Starts checked; onShow overwrites this with the stored switch value before it attaches
        // any listener.
        subtitleSwitch.setSelectedStatus(true)
        subtitleContentLayout = findViewById(R.id.ll_subtitle_content)
        subtitleSettingText = findViewById(R.id.tv_subtitle_setting)
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
            // Reached the bottom: load more external subtitles unless all are loaded
            if (externalSubtitleView != null && scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                // A null result, which means there is no external view, does not trigger loading,
                // and neither does true.
                if (externalSubtitleView?.isLoadFinished() == false) {
                    dispatchLoadMore(itemStore)
                }
            }
        })

        // Each collector gets its own coroutine; repeatOnLifecycle cancels collection when the
        // lifecycle drops below RESUMED and restarts it on the next resume.
        createCoroutineScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The pair has both the type-3 entries and the selected subtitle, so a change to
                // either one re-emits. The bind below reads the selected subtitle from the store's
                // value at emit time, not from pair.second.
                collectFlow(
                    itemStore.state.map { state ->
                        Pair(
                            state.subtitleState.subtitleInfoList.filter { it.subtitleType == 3 },
                            state.subtitleState.selectedSubtitleInfo
                        )
                    }
                ) { pair ->
                    val onEmitState = itemStore.state.value
                    // A new exposure-stat helper is built on every emission and handed to the
                    // external list with the data.
                    externalSubtitleView?.bindData(
                        pair.first,
                        onEmitState.subtitleState.selectedSubtitleInfo,
                        SubtitlePanelExposureStat(this@NewVideoSubtitlePanel)
                    )
                }
            }
        }
        createCoroutineScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // A single selection change refreshes the highlight in both the external list and
                // the inline list.
                collectFlow(itemStore.state.map { it.subtitleState.selectedSubtitleInfo }) { subtitleInfo ->
                    externalSubtitleView?.updateSelected(subtitleInfo)
                    inlineSubtitleView?.updateSelected(subtitleInfo)
                }
            }
        }
        createCoroutineScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Keeps the AI language view's label in step with aiSourceLange while that view
                // exists.
                collectFlow(itemStore.state.map { it.subtitleState.aiSourceLange }) { subtitleLanguage ->
                    aiLanguageView?.updateLanguage(subtitleLanguage)
                }
            }
        }
        createCoroutineScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // distinctUntilChanged makes only real status changes rebind the AI section;
                // repeated emissions of the same status do nothing.
                itemStore.state.map { it.subtitleState.subtitlePanelStatus }
                    .distinctUntilChanged()
                    .collect {
                        // The mapped status value is ignored; the whole current item state is
                        // passed so the AI view gets every subtitle field.
                        bindAiSubtitleState(itemStore.state.value, showLevel2Panel)
                    }
            }
        }
    }

    // ─── State-change dispatching ──────────────────────────────────────────────

    private fun dispatchLoadMore(store: Store<CloudPlayerItemState>) {
        // Dispatched from the scroll listener only when the external list is present and says it
        // is not yet fully loaded.
        store.dispatch(LoadMoreSubtitlesAction())
    }

    /**
     * Applies the chosen subtitle with a fresh stat source. Because isRecovery defaults to true, a
     * plain call also sends RetryEvent to the page store; callers must pass false to skip it.
     */
    internal fun selectSubtitle(info: SubtitleInfo, isRecovery: Boolean = true) {
        val e = StatSourceFactory.create(pageStore, itemStore)
        itemStore.dispatch(ApplySubtitleAction(e, info))
        if (isRecovery) {
            pageStore.sendEffect(PlayerEvent.RetryEvent)
        }
    }

    private fun dispatchSubtitleLoaded(
        isAITranslation: Boolean,
        sourceLang: String,
        translateLang: String,
        store: Store<CloudPlayerItemState>,
        extraInfo: String
    ) {
        // Marks the load as AI only when translation is asked for and the languages differ: (true,
        // "en", "cn") gives 1, (true, "en", "en") gives 0, and any false call gives 0.
        val isAI = if (isAITranslation && sourceLang != translateLang) 1 else 0
        // Languages are written to state first, so the actions dispatched after this see the new
        // source and target.
        store.dispatch(SubtitleLanguageReducer(sourceLang, translateLang))
        val successText = ResourceUtil.getString(R.string.video_subtitle_ai_load_success)
        val aiType = if (isAITranslation) AiSubtitleType.TYPE_TRANSLATE else AiSubtitleType.TYPE_SOURCE
        // curSubtitleInfo is replaced by a copy of itself, with the rest of subtitleState
        // unchanged; a null value stays null.
        val curInfo = store.state.value.subtitleState.curSubtitleInfo?.copy()
        store.dispatch(
            SetSubtitleStateReducer(
                store.state.value.subtitleState.copy(curSubtitleInfo = curInfo)
            )
        )
        val action = LoadAiSubtitleAction(
            StatSourceFactory.create(pageStore, store),
            sourceLang,
            translateLang,
            isAI,
            successText,
            extraInfo,
            aiType
        )
        // The load action goes out before RetryEvent, so the page effect follows the state change.
        store.dispatch(action)
        pageStore.sendEffect(PlayerEvent.RetryEvent)
    }

    private fun dispatchGenerateAi(
        store: Store<CloudPlayerItemState>,
        sourceLanguage: String,
        translateLanguage: String,
        bilingual: Int,
        subtitleText: String
    ) {
        // The bilingual flag and subtitle text are passed through unchanged from the AI view's
        // info.
        val action = GenerateAiSubtitleAction(
            StatSourceFactory.create(pageStore, store),
            sourceLanguage,
            translateLanguage,
            bilingual,
            subtitleText,
        )
        store.dispatch(action)
        pageStore.sendEffect(PlayerEvent.RetryEvent)
    }


    /**
     * The retry action is dispatched before lastSubtitle is read, so the report uses whatever the
     * dispatch left in state.
     */
    private fun dispatchRetryLastSubtitle(store: Store<CloudPlayerItemState>) {
        val e = StatSourceFactory.create(pageStore, store)
        store.dispatch(RetryLastSubtitleAction(e))
        val lastSubtitle = store.state.value.subtitleState.lastSubtitle
        // This report gets a second, separate stat source and does not reuse the one given to the
        // action.
        KmpVideoUtStatHelper.reportRetryLastSubtitle(StatSourceFactory.create(pageStore, store), lastSubtitle)
    }

    private fun dispatchShowSubtitleSetting(store: Store<CloudPlayerItemState>, show: Boolean) {
        store.dispatch(ShowSubtitleSettingAction(show))
    }

    private fun dispatchExportAiSubtitle(store: Store<CloudPlayerItemState>, info: AiSubtitleInfo) {
        // Unlike the other AI dispatches, RetryEvent is sent here before the export action, not
        // after it.
        pageStore.sendEffect(PlayerEvent.RetryEvent)
        val action = ExportAISubtitle(
            StatSourceFactory.create(pageStore, store),
            info,
        )
        store.dispatch(action)
    }

    private fun dispatchPageSubtitleSwitch(enabled: Boolean) {
        // The page-level action and the global display config are both updated, so the on/off
        // choice reaches both the page state and SubtitleDisplayConfig.
        pageStore.dispatch(PageSubtitleSwitchAction(enabled))
        SubtitleDisplayConfig.setSubtitleOn(enabled)
    }

    private fun dispatchItemSubtitleSwitch(store: Store<CloudPlayerItemState>, enabled: Boolean) {
        store.dispatch(ItemSubtitleSwitchAction(enabled))
    }

    /**
     * Sets subtitleContent to an empty string and keeps every other subtitleState field, through
     * the generic item reducer.
     */
    private fun dispatchClearSubtitle(store: Store<CloudPlayerItemState>) {
        store.dispatch(
            CloudPlayerItemReducer(
                subtitleState = store.state.value.subtitleState.copy(subtitleContent = "")
            )
        )
    }

    // ─── Inner listener ───────────────────────────────────────────────────────

    private fun getExternalSubtitlePanelListener(): VideoSubtitlePanelExternalView.SubtitlePanelListener {
        // More-click opens the subtitle import page, and a selection goes to selectSubtitle with
        // its default retry.
        return object : VideoSubtitlePanelExternalView.SubtitlePanelListener {
            override fun onMoreClick() {
                val startTime = System.currentTimeMillis()

                val e = StatSourceFactory.create(pageStore, itemStore)
                // The click stat is sent only when a stat source can be built; the navigation
                // below runs either way.
                if (e != null) {
                    val report = KmpVideoUtStatHelper.buildBaseParams(e)
                    report.putAll(e.itemStat.subtitle.toStatParams())
                    StatDispatcher.instance.clickEvent(UtEventIds.MORE_SUBTITLE_CLICK, report)
                }

                val itemState = itemStore.state.value
                // Page parameters: the parent folder fid, the allowed extensions joined by commas
                // (for example ["srt","ass"] becomes "srt,ass"), and an immersive view-mode
                // object.
                val data = JSONObject()
                data.put("pdir_fid", itemState.parentFid)
                data.put("file_ext", getSupportedSubtitleExtensions().joinToString(","))
                data.put("flutter_view_mode", JSONObject().put("immerse", true))
                // The JSON parameters are URL-encoded as UTF-8 so they fit into a single query
                // value.
                val url = "https://www.portal.example/?qk_biz=cloud_disk&qk_tech=flutter" +
                        "&qk_module=/clouddrive/video_subtitle_page" +
                        "&qk_params=" + URLEncoder.encode(data.toString(), "UTF-8") +
                        "&window_tag=video_subtitle&replace_window=true"
                // Opening the page is a bus message; the status bar, orientation and full-screen
                // changes after it prepare the player for a portrait page on top.
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, url)
                StatusBarManager.getInstance().getStatusBar()
                    .applyConfig(StatusBarController(AppContextHolder.getApplicationContext()))
                pageStore.sendEffect(PlayerEvent.OnScreenOrientationChanged(ScreenOrientation.PORTRAIT))
                pageStore.sendEffect(VideoEvent.ExitFullScreenEvent(true))
                // The callback is registered on each more-click. onExit reverses the preparation
                // above by sending an exit stat, restoring an immersive status bar that does not
                // auto-hide, showing danmaku again and returning to landscape.
                SubtitleImportBridge.setCallback(object : SubtitleImportCallback {
                    override fun onExit() {
                        val exitSource = StatSourceFactory.create(pageStore, itemStore)
                        if (exitSource != null) {
                            val report = KmpVideoUtStatHelper.buildBaseParams(exitSource)
                            report.putAll(exitSource.itemStat.subtitle.toStatParams())
                            StatDispatcher.instance.customEvent(19999, UtEventIds.MORE_SUBTITLE_EXIT, report)
                        }

                        val apply = StatusBarController(context).apply {
                            setImmersive(true)
                            setAutoHide(false)
                        }
                        StatusBarManager.getInstance().getStatusBar().applyConfig(apply)
                        pageStore.sendEffect(PlayerEvent.ShowDanmakuEvent)
                        pageStore.sendEffect(PlayerEvent.OnScreenOrientationChanged(ScreenOrientation.LANDSCAPE))
                    }
                })
            }

            override fun onSubtitleSelected(info: SubtitleInfo) {
                selectSubtitle(info)
            }
        }
    }

    // ─── Panel rendering ──────────────────────────────────────────────────────

    private fun showPanelForStatus(store: Store<CloudPlayerItemState>, showLevel2Panel: (AbstractVideoPanel) -> Unit) {
        // The settings entry is dimmed to 0.3 alpha when no current subtitle exists but stays
        // clickable; showSubtitleSettingView then explains why it cannot open.
        val enabled = store.state.value.subtitleState.curSubtitleInfo != null
        subtitleSettingText.alpha = getAlphaByEnable(enabled)
        subtitleSettingText.isClickable = true
        // The list is cleared first so that repeated onShow or switch-on calls never stack
        // duplicate sections.
        subtitleContentLayout.removeAllViews()

        // Add order sets the vertical order. Status 2 gives AI only, 3 gives inline then external,
        // 4 gives AI then external, and 5 gives all three; any other value leaves the list empty.
        when (store.state.value.subtitleState.subtitlePanelStatus) {
            2 -> {
                // The AI exposure stat with show_type is sent only for status 2, not when the AI
                // section appears under 4 or 5.
                val e = StatSourceFactory.create(pageStore, itemStore)
                if (e != null) {
                    val result = KmpVideoUtStatHelper.buildBaseParams(e)
                    val showTab = e.itemStat.subtitle.showType()
                    result.put("show_type", showTab)
                    StatDispatcher.instance.exposureEvent(UtEventIds.AI_SUBTITLE_SHOW, result)
                }
                addAiPanel(store, showLevel2Panel)
            }

            3 -> {
                addInlinePanel(store.state.value.subtitleState)
                addExternalPanel(store)
            }

            4 -> {
                addAiPanel(store, showLevel2Panel)
                addExternalPanel(store)
            }

            5 -> {
                addInlinePanel(store.state.value.subtitleState)
                addAiPanel(store, showLevel2Panel)
                addExternalPanel(store)
            }
        }
    }

    /**
     * Placeholder for the switched-off state: the settings entry is dimmed and made unclickable,
     * and the list is replaced by one centred TextView with a 44dp icon above 13dp text and an 8dp
     * gap.
     */
    private fun showSubtitleClosedPlaceholder(store: Store<CloudPlayerItemState>) {
        subtitleSettingText.alpha = 0.3f
        subtitleSettingText.isClickable = false
        subtitleContentLayout.apply {
            removeAllViews()
            val tv = TextView(context)
            val drawable = ResourceUtil.getDrawable("clouddrive_player_subtitle_closed.png")
            drawable.setBounds(0, 0, DimenUtil.dpToPx(44f), DimenUtil.dpToPx(44f))
            tv.setCompoundDrawables(null, drawable, null, null)
            tv.compoundDrawablePadding = DimenUtil.dpToPx(8f)
            tv.text = ResourceUtil.getString(R.string.cloud_oblenex_subtitle_bubble_close)
            // The text colour is given as a raw packed ARGB int rather than a resource.
            tv.setTextColor(-6710887)
            tv.gravity = Gravity.CENTER
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            // Fills both axes, pushed down by a 108dp top margin.
            val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                topMargin = DimenUtil.dpToPx(108f)
                gravity = Gravity.CENTER
            }
            this.addView(tv, lp)
        }
    }

    /**
     * Binds four callbacks into the AI view: open language selection, load or generate a subtitle,
     * retry the last subtitle, and open export. The state argument is captured at bind time, so
     * the selector's guard sees the data as of the last rebind.
     */
    private fun bindAiSubtitleState(state: CloudPlayerItemState, showLevel2Panel: (AbstractVideoPanel) -> Unit) {
        aiSubtitleView?.bindState(
            state.subtitleState,
            { isReselect -> showAiLanguageSelector(state, itemStore, showLevel2Panel, isReselect) },
            { info ->
                val source = info.source
                val target = info.translate
                // Types are compared by value. Source loads go through dispatchSubtitleLoaded with
                // translation off, translate requests go through generation with the bilingual
                // flag, and any other type does nothing.
                when (info.aiSubtitleType.value) {
                    AiSubtitleType.TYPE_SOURCE.value -> {
                        dispatchSubtitleLoaded(false, source, target, itemStore, info.aiSubtitleText)
                    }
                    AiSubtitleType.TYPE_TRANSLATE.value -> {
                        dispatchGenerateAi(itemStore, source, target, info.bilingual, info.aiSubtitleText)
                    }
                }
            },
            { dispatchRetryLastSubtitle(itemStore) },
            { openAiExportPanel(itemStore, showLevel2Panel) }
        )
    }

    /**
     * A new AI view replaces the field on every call, and the old one is already detached by
     * removeAllViews. It is bound at once because the status collector fires only when the status
     * changes.
     */
    private fun addAiPanel(store: Store<CloudPlayerItemState>, showLevel2Panel: (AbstractVideoPanel) -> Unit) {
        val state = store.state.value
        aiSubtitleView = VideoSubtitlePanelAiView(context).also {
            subtitleContentLayout.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        bindAiSubtitleState(state, showLevel2Panel)
    }

    /**
     * Uses the same type-3 filter as the init collector, so the first bind and later updates show
     * the same entries.
     */
    private fun addExternalPanel(store: Store<CloudPlayerItemState>) {
        val state = store.state.value
        val externalList = state.subtitleState.subtitleInfoList.filter { it.subtitleType == 3 }
        externalSubtitleView = VideoSubtitlePanelExternalView(context, listener = getExternalSubtitlePanelListener()).also {
            subtitleContentLayout.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        // The trailing lambda only sends the external-pick stat; the selection itself goes through
        // the listener's onSubtitleSelected.
        externalSubtitleView!!.bindData(externalList, state.subtitleState.selectedSubtitleInfo) {
            externalSubtitlePick(store)
        }
        // The external exposure stat is sent each time this section is built, which includes every
        // onShow that reaches a status with external subtitles.
        val e = StatSourceFactory.create(pageStore, store)
        if (e != null) {
            val report = KmpVideoUtStatHelper.buildBaseParams(e)
            report.putAll(e.itemStat.subtitle.toStatParams())
            StatDispatcher.instance.exposureEvent(UtEventIds.EXTERNAL_SUBTITLE_SHOW, report)
        }
    }

    private fun addInlinePanel(state: SubtitleState) {
        // Inline entries are types 1 and 2. An empty result adds no section and leaves
        // inlineSubtitleView holding whatever it held before.
        val inlineList = state.subtitleInfoList.filter { it.subtitleType == 1 || it.subtitleType == 2 }
        if (inlineList.isNotEmpty()) {
            inlineSubtitleView = VideoSubtitlePanelInlineView(context).also {
                subtitleContentLayout.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            }
            inlineSubtitleView!!.bindData(
                inlineList,
                state.selectedSubtitleInfo,
                SubtitlePanelListenerImpl(this@NewVideoSubtitlePanel)
            )
        }
    }

    // ─── Helpers ──────────────────────────────────────────────────────────────

    private fun getAlphaByEnable(enabled: Boolean): Float {
        // The same 1.0 or 0.3 alpha pair is also used, as a literal, by the closed placeholder.
        return if (enabled) 1.0f else 0.3f
    }

    private fun getSupportedSubtitleExtensions(): List<String> {
        val original = CloudVideoConfig.subtitleFileExtensions
        // "sup" is only offered when both the device and the remote switch support it
        if (!ColorResources.getBoolean("ro.global.feature.subtitle_format_sup")
            || !CmsConfig.getBoolean("cloud_oblenex_subtitle_type_sup_enable", true)
        ) {
            // If either flag is off, a new list without "sup" is returned: ["srt","sup","ass"]
            // becomes ["srt","ass"]. When both pass, the config's own list is returned unchanged.
            // The remote flag defaults to true.
            return ArrayList<String>().also { extensions ->
                for (ext in original) {
                    if (ext != "sup") extensions.add(ext)
                }
            }
        }
        return original
    }

    private fun wrapInLevel2Panel(content: View): AbstractVideoPanel {
        // The content fills the wrapper, and onThemeChanged runs after the view is added so the
        // new content is themed too.
        return VideoSubtitleLevel2Panel(context).apply {
            addView(content, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            onThemeChanged()
        }
    }

    /**
     * Builds the export list for a source and target pair and shows it as a secondary panel;
     * choosing an item dispatches the export.
     */
    private fun openAiExportPanel(store: Store<CloudPlayerItemState>, showLevel2Panel: (AbstractVideoPanel) -> Unit) {
        val e = StatSourceFactory.create(pageStore, store)
        if (e != null) {
            val report = KmpVideoUtStatHelper.buildBaseParams(e)
            StatDispatcher.instance.clickEvent(UtEventIds.AI_EXPORT_CLICK, report)
        }

        val snapshot = store.state.value
        val selected = snapshot.subtitleState.selectedSubtitleInfo
        aiExportView = VideoTalteTiaExportView(context)
        val source = snapshot.subtitleState.aiSourceLange
        // The target is the selected subtitle's translate language if it is non-blank and differs
        // from the source. Otherwise it is "en" for source "cn" and "cn" for any other source. So
        // source "cn" with translate "cn" gives "en", and source "en" with nothing selected gives
        // "cn".
        val target = selected?.aiInfo?.translateLanguage?.takeIf { !it.isBlank() && source != it }
            ?: if (source == "cn") "en" else "cn"
        val list = VideoSubtitlePanelAiView.buildExportSubtitleList(source, target ?: "")
        val click: (AiSubtitleInfo) -> Unit = { item ->
            dispatchExportAiSubtitle(store, item)
        }
        aiExportView!!.bindData(
            list,
            ResourceUtil.getString(R.string.video_subtitle_ai_export_title),
            click,
            pageStore,
            store
        )
        showLevel2Panel(wrapInLevel2Panel(aiExportView!!))
    }

    /**
     * Only reports the external-pick click; it changes no state.
     */
    private fun externalSubtitlePick(store: Store<CloudPlayerItemState>) {
        val e = StatSourceFactory.create(pageStore, store)
        if (e != null) {
            val report = KmpVideoUtStatHelper.buildBaseParams(e)
            StatDispatcher.instance.clickEvent(UtEventIds.EXTERNAL_SUBTITLE_CLICK, report)
        }
    }

    /**
     * isReselect picks the translate-language flow and otherwise the source-language flow. The two
     * differ in headline, stats and which confirm method receives the choice.
     */
    private fun showAiLanguageSelector(
        state: CloudPlayerItemState,
        store: Store<CloudPlayerItemState>,
        showLevel2Panel: (AbstractVideoPanel) -> Unit,
        isReselect: Boolean
    ) {
        // Guard on the captured state: with no AI check data there is no language list, so nothing
        // opens and no stat is sent.
        if (state.subtitleState.subtitleCheckAIData == null) return
        val e = StatSourceFactory.create(pageStore, store)
        if (e != null) {
            val report = KmpVideoUtStatHelper.buildBaseParams(e)
            StatDispatcher.instance.clickEvent(UtEventIds.AI_LANGUAGE_ENTRY_CLICK, report)
        }

        // A fresh snapshot is taken for the view data instead of reusing the captured state.
        val snapshot = store.state.value
        val sourceItem = snapshot.subtitleState.selectedSubtitleInfo
        val candidateData = snapshot.subtitleState.subtitleCheckAIData!!
        aiLanguageView = VideoSubtitleNewAISelectLanguageView(context)
        val source = snapshot.subtitleState.aiSourceLange
        val languages: List<String>
        val headline: String
        val onComplete: (String, String) -> Unit
        if (isReselect) {
            val selectSource = StatSourceFactory.create(pageStore, store)
            if (selectSource != null) {
                val report = KmpVideoUtStatHelper.buildBaseParams(selectSource)
                report["source_language"] = source
                StatDispatcher.instance.exposureEvent(UtEventIds.TRANSLATE_LANGUAGE_SELECT, report)
            }

            val languageName = TalteTiaCheckData.getLanguageName(source)
            val tip = String.format(
                ResourceUtil.getString(R.string.video_subtitle_ai_select_translate_tip),
                languageName
            )
            // The translate flow gets a mutable copy of the supported list, while the source flow
            // below passes the list itself.
            languages = candidateData.supportLanguageList.toMutableList()
            val targetLang = sourceItem?.aiInfo?.translateLanguage
            // Only the chosen language is used; the current source stays fixed and becomes the
            // translation's source.
            onComplete = { language, _ ->
                dispatchAiLanguagesConfirmed(store, source, language)
            }
            headline = ResourceUtil.getString(R.string.video_subtitle_ai_reselect_translate_title)
        } else {
            // A non-blank current source means a source was already chosen, which makes the entry
            // stat read "reselect"; otherwise it reads "first".
            val isNotFirstTime = !source.isBlank()
            val entrySource = StatSourceFactory.create(pageStore, store)
            if (entrySource != null) {
                val report = KmpVideoUtStatHelper.buildBaseParams(entrySource)
                report["source_entry"] = if (isNotFirstTime) "reselect" else "first"
                StatDispatcher.instance.exposureEvent(UtEventIds.SOURCE_LANGUAGE_SELECT_SHOW, report)
            }

            languages = candidateData.supportLanguageList
            onComplete = { language, displayName ->
                dispatchReselectLanguageConfirmed(store, isNotFirstTime, source, language, displayName)
            }
            headline = ResourceUtil.getString(R.string.video_subtitle_reselect_source_title)
        }
        // Source, list, headline and completion are bound before the wrapper is shown, so the
        // panel opens fully populated.
        aiLanguageView!!.bindData(source, languages, headline, onComplete, pageStore, store)
        showLevel2Panel(wrapInLevel2Panel(aiLanguageView!!))
    }

    /**
     * Handles a source-language pick. The same source as before only sends RetryEvent. A new one
     * loads it with translation off and an empty translate language, and the fifth argument is
     * passed on as extraInfo.
     */
    private fun dispatchReselectLanguageConfirmed(
        store: Store<CloudPlayerItemState>,
        isAITranslation: Boolean,
        sourceLang: String,
        newSourceLang: String,
        translateLang: String
    ) {
        KmpVideoUtStatHelper.reportSubtitleLanguageSelect(
            StatSourceFactory.create(pageStore, store),
            isAITranslation,
            newSourceLang,
        )
        // For example, current "en" and picked "en" only retries, while picked "ja" loads source
        // "ja" and then reports the change.
        if (newSourceLang == sourceLang) {
            pageStore.sendEffect(PlayerEvent.RetryEvent)
        } else {
            dispatchSubtitleLoaded(false, newSourceLang, "", store, translateLang)
            KmpVideoUtStatHelper.reportSubtitleLanguageChange(
                newSourceLang,
                StatSourceFactory.create(pageStore, store),
            )
        }
    }

    /**
     * Handles a translate-language pick. It passes translation on, so dispatchSubtitleLoaded sets
     * isAI to 1 unless both languages match: ("en", "cn") gives 1 with TYPE_TRANSLATE.
     */
    private fun dispatchAiLanguagesConfirmed(
        store: Store<CloudPlayerItemState>,
        sourceLang: String,
        translateLang: String
    ) {
        val e = StatSourceFactory.create(pageStore, store)
        if (e != null) {
            val report = KmpVideoUtStatHelper.buildBaseParams(e)
            report["source_language"] = sourceLang
            report["translate_language"] = translateLang
            StatDispatcher.instance.clickEvent(UtEventIds.TRANSLATE_LANGUAGE_SELECT, report)
        }

        dispatchSubtitleLoaded(true, sourceLang, translateLang, store, "")
    }

    override fun onShow() {
        super.onShow()
        subtitleSwitch.apply {
            // The checked-change listener is removed before the stored state is applied and
            // attached again at the end, so only later toggles reach setSubtitleSwitchEnabled.
            setOnCheckedChangeListener(null)
            // The stored switch value defaults to true when the key is missing.
            setSelectedStatus(AppConfig.getInstance().getBoolean("VIDEO_SUBTITLE_SWITCH_SHOW_ENABLE", true))
            val isOn = selectStatus
            val store = itemStore
            if (isOn) {
                showPanelForStatus(store, showLevel2Panel)
            } else {
                showSubtitleClosedPlaceholder(store)
            }
            // The panel exposure stat is sent on every show, after the content for the current
            // switch state has been built.
            val e = StatSourceFactory.create(pageStore, store)
            if (e != null) {
                val report = KmpVideoUtStatHelper.buildBaseParams(e)
                report.putAll(e.itemStat.subtitle.toShowStatParams())
                StatDispatcher.instance.exposureEvent(UtEventIds.SUBTITLE_PANEL_SHOW, report)
            }

            // Tapping anywhere on the switch row toggles it, which fires the checked-change
            // listener attached on the next line.
            setOnClickListener { subtitleSwitch.toggle() }
            setOnCheckedChangeListener { _, isChecked -> setSubtitleSwitchEnabled(itemStore, isChecked) }
        }
        subtitleSettingText.setOnClickListener { showSubtitleSettingView(itemStore) }
        // The settings entry is clickable exactly when the switch is on, matching what the two
        // build paths above set.
        subtitleSettingText.isClickable = subtitleSwitch.selectStatus
    }

    /**
     * Order: item switch, then page switch and global config, then the view update, then the stat.
     * Switching off also blanks the subtitle content before the placeholder is shown.
     */
    private fun setSubtitleSwitchEnabled(store: Store<CloudPlayerItemState>, enabled: Boolean) {
        dispatchItemSubtitleSwitch(store, enabled)
        dispatchPageSubtitleSwitch(enabled)
        if (enabled) {
            showPanelForStatus(store, showLevel2Panel)
        } else {
            dispatchClearSubtitle(store)
            showSubtitleClosedPlaceholder(store)
        }
        val e = StatSourceFactory.create(pageStore, store)
        if (e != null) {
            val report = KmpVideoUtStatHelper.buildBaseParams(e)
            // The switch stat records the new state as "1" for on and "0" for off.
            report["subtitle_switch"] = if (enabled) "1" else "0"
            StatDispatcher.instance.clickEvent(UtEventIds.SUBTITLE_SWITCH_CLICK, report)
        }
    }

    private fun showSubtitleSettingView(store: Store<CloudPlayerItemState>) {
        // The stored switch value gates everything; when it is off the method does nothing and
        // sends no report.
        if (AppConfig.getInstance().getBoolean("VIDEO_SUBTITLE_SWITCH_SHOW_ENABLE", true)) {
            val resultMessage = kotlin.run {
                val selected: SubtitleInfo?
                if (store.state.value.subtitleState.pendingSubtitleInfo != null) {
                    val pending = store.state.value.subtitleState.pendingSubtitleInfo
                    if (pending != null && pending.index < 0 && store.state.value.subtitleState.curSubtitleInfo != null) {
                        selected = store.state.value.subtitleState.curSubtitleInfo
                    } else {
                        selected = store.state.value.subtitleState.pendingSubtitleInfo
                    }
                } else {
                    selected = store.state.value.subtitleState.curSubtitleInfo
                }
                when {
                    selected == null -> "请先选择一个字幕".also {
                        store.sendEffect(CloudPlayerItemActions.ShowMessageAction("请先选择一个字幕"))
                    }

                    selected.index < 0 -> "字幕加载中，请稍后".also {
                        store.sendEffect(CloudPlayerItemActions.ShowMessageAction("字幕加载中，请稍后"))
                    }

                    selected.isGraphic -> "当前字幕暂不支持调整设置".also {
                        store.sendEffect(CloudPlayerItemActions.ShowMessageAction("当前字幕暂不支持调整设置"))
                    }

                    else -> {
                        val itemState = store.state.value
                        val e = StatSourceFactory.create(pageStore, store)
                        if (e != null) {
                            val report = KmpVideoUtStatHelper.buildBaseParams(e)
                            report.putAll(e.itemStat.subtitle.toStatParams())
                            StatDispatcher.instance.exposureEvent(UtEventIds.subtitleSettingShow(), report)
                        }

                        val settingView = CloudVideoSubtitlePanelSettingView(context)
                        val currentSource = itemState.subtitleState.selectedSubtitleInfo?.aiInfo?.sourceLanguage
                        val selectedLanguage = itemState.subtitleState.selectedSubtitleInfo?.aiInfo?.translateLanguage
                        // The bilingual exposure fires when the source and translate languages
                        // differ, including when only one of them is null; two nulls count as
                        // equal.
                        if (currentSource != selectedLanguage) {
                            val bilingualSource = StatSourceFactory.create(pageStore, store)
                            if (bilingualSource != null) {
                                val report = KmpVideoUtStatHelper.buildBaseParams(bilingualSource)
                                StatDispatcher.instance.exposureEvent(UtEventIds.BILINGUAL_SETTING_SHOW, report)
                            }
                        }

                        // Settings are loaded per file id from the repository, not from the page
                        // store's settingInfo.
                        settingView.bindSetting(
                            SubtitleSettingRepository.getInstance().getSetting(store.state.value.fid)
                        )
                        settingView.setListener(SubtitleSettingListener(store, this@NewVideoSubtitlePanel, settingView))
                        showLevel2Panel(wrapInLevel2Panel(settingView))
                        // The setting-shown state is dispatched only after the wrapped settings
                        // view has been handed to showLevel2Panel.
                        dispatchShowSubtitleSetting(store, true)
                        ""
                    }
                }
            }

            // Every attempt is reported, with the message text for each refusal and an empty
            // string when settings opened.
            KmpVideoUtStatHelper.reportSubtitleBtnResult(
                StatSourceFactory.create(pageStore, store),
                resultMessage,
            )
        }
    }

    /**
     * Hiding tears nothing down; the section views and collectors stay as they are until the next
     * onShow rebuilds the list.
     */
    override fun onHide() = Unit

    override fun getPanelHeight(): Int = -1

    /**
     * The width is a fixed 375dp converted to pixels.
     */
    override fun getPanelWidth(): Int = ResourceUtil.densityDpi.let {
        DimenUtil.dpToPx(375f)
    }
}
