/*
 * Shows an AI tracking result inside a chat card as one of three pages (loading, error or tabbed
 * content) stacked in a single content frame. layoutContent inflates the card and builds the
 * pages. bindViewModel reads the message and QA state, registers the request with the shared
 * AiTrackSortUtil cache on first sight, and calls refresh. refresh decodes the callback's JSON and
 * picks a ViewState. refreshState and applyViewState then switch page visibility and height, and
 * updateViewState records loading, error and content-shown statistics timed by startTime.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.service.QcGlobal
import com.bririlin.qc.service.aitrack.AiTrackItem
import com.bririlin.qc.service.aitrack.AiTrackResponse
import com.uc.sdk.cms.CMSService
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card.track.TrackPage
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import find.FindPage
import io.noties.markwon.recycler.opt.MarkwonAdapter
import codec.JsonCodec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.login.bridge.LoginResultHandler
import stat.AudioBinderInterface
import util.DimenUtil

class AiTrackCardHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler,
) : ChatCardBaseHolder<CardViewModel2>(
    rootView,
    quarkCustomBlockHandler
) {
    private var containerView: AiTrackContainerView? = null
    private var contentLayout: FrameLayout? = null
    /**
     * Created in layoutContent; refreshState casts loadPage to AiTrackLoadPage, so a refresh that
     * reaches that cast needs it assigned first.
     */
    private var loadPage: CardPage<String>? = null
    private var contentPage: CardPage<List<AiTrackItem>>? = null
    private var errorPage: CardPage<String>? = null

    /**
     * Captured once from the message data, when the first complete response is decoded, and kept
     * for later refreshes.
     */
    private var trackId: String? = null

    /**
     * Null until the first applyViewState; refreshState and applyViewState compare against it to
     * skip repeated transitions, and the destroy observer reads its loadViewShow.
     */
    private var viewState: ViewState? = null

    private var longClickListener2 = MessageLongClickListener(quarkCustomBlockHandler)

    /**
     * Lets the delayed "refresh" event fire at most once; refresh clears it after the first
     * complete response.
     */
    private var needRefresh: Boolean = true

    /**
     * The pending page switch; each refreshState cancels it before starting another, so the newest
     * transition wins.
     */
    private var refreshJob: Job? = null

    /**
     * Cleared after the first applyMultiLoad call whether or not a toast appeared, so each holder
     * shows at most one toast.
     */
    private var toastEnabled: Boolean = true

    private var titleIcon: ImageView? = null

    /**
     * refresh loads this configured image into the title icon only when the value is non-empty.
     */
    private val cmsChatAiTrackCardTitleImg = CMSService.getInstance().getParamConfig(
        "cms_chat_ai_track_card_title_img",
        ""
    )

    /**
     * One params object passed to every page, filled in layoutContent before the pages are built;
     * refresh overwrites its refresh flag each time.
     */
    private var loadParams: CardPage.CardPageParams = CardPage.CardPageParams()

    /**
     * Whether this card's request id matches the session's selected message; set in bindViewModel
     * and by the sort-cache callback, and required for the toast.
     */
    private var sameRequest: Boolean = true

    /**
     * -1 means no timed loading phase; set when LOAD statistics are sent, reset after
     * CONTENT_SHOW, and used as now minus startTime, or "0" when unset.
     */
    var startTime = -1L
        private set

    /**
     * Hides the message toolbar and, when the chat context is destroyed while the card still shows
     * loading, reports a loading exit with the elapsed milliseconds.
     */
    init {
        val currentMessageViewModel = quarkCustomBlockHandler.messageViewModel
        val messageData2 = currentMessageViewModel.contentStateFlow.value
        messageData2?.messageExtTag?.disableToolbar = true
        val qcContext = currentMessageViewModel.chatContext
        qcContext.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                if (viewState?.loadViewShow == true) {
                    AudioBinderInterface(qcContext).statLoadingExit(
                        currentMessageViewModel.messageData.cardCode ?: "",
                        if (startTime != -1L) {
                            (System.currentTimeMillis() - startTime).toString()
                        } else "0",
                        qcContext.entrySource
                    )
                }
            }
        })
    }

    /**
     * Fills loadParams first because each page receives it in its constructor; all three pages go
     * into the same cardContent frame, and only applyViewState decides which one shows.
     */
    override fun layoutContent(rootView: FrameLayout) {
        val currentMessageViewModel = blockHandler.messageViewModel

        val qCardCode = currentMessageViewModel.messageData.cardCode
        loadParams.setCardCode(qCardCode)
        loadParams.setScene(currentMessageViewModel.chatContext.scene)
        loadParams.setEntrySource(currentMessageViewModel.chatContext.entrySource)
        loadParams.setBlockHandler(blockHandler)
        loadParams.setRefresh(true)
        val inflate = LayoutInflater.from(rootView.context)
            .inflate(R.layout.chat_ai_track_card, rootView, false)
        containerView = inflate.findViewById<AiTrackContainerView>(R.id.AiTrackContainer).apply {
            setOnLongClickListener(longClickListener2)
        }
        val cardContent = inflate.findViewById<FrameLayout>(R.id.ai_track_card_content)
        contentPage = TabContentPage<List<AiTrackItem>>(cardContent, longClickListener2, blockHandler, loadParams).apply {
            addTab(FindPage(cardContent, longClickListener(), tabIndicator(), loadParams))
            // TrackPage reports a tab index, which selectPage forwards to this tab page.
            addTab(TrackPage(cardContent, longClickListener(), loadParams) {
                selectPage(this, it)
            })
            view.setOnLongClickListener(longClickListener())
            DpValues.addPage(cardContent, this)
        }
        loadPage = AiTrackLoadPage(cardContent, longClickListener2, blockHandler, loadParams).apply {
            view.setOnLongClickListener(longClickListener())
            DpValues.addPage(cardContent, this)
        }
        errorPage = AiTrackErrorPage(cardContent, longClickListener2, blockHandler, loadParams).apply {
            view.setOnLongClickListener(longClickListener())
            DpValues.addPage(cardContent, this)
        }
        contentLayout = cardContent
        titleIcon = inflate.findViewById<ImageView?>(R.id.img)

        rootView.addView(inflate)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        rootView.layoutParams = ViewGroup.LayoutParams(-1, -2)
    }

    /**
     * Rebuilds the card background with a 12dp corner and 1dp stroke from the current theme
     * colours, retints the title icon, and forwards the change to each page.
     */
    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        containerView?.background = ResourceUtil.getRoundRectShapeDrawable(
            ResourceUtil.convertDipToPixels(12f),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            ResourceUtil.getColor("ai_chat_float_stroke"),
            DimenUtil.dpToPx(1f)
        )
        titleIcon?.setImageDrawable(
            ResourceUtil.getDrawable(
                "ai_track_item_title_icon.webp",
                ResourceUtil.getColor("Icon_Black")
            )
        )
        contentPage?.onThemeChanged()
        errorPage?.onThemeChanged()
        loadPage?.onThemeChanged()
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // Throws ClassCastException if the view model does not implement AiTrackCallback.
        val aiTrackCallback = viewModel as AiTrackCallback

        val currentMessageViewModel = blockHandler.messageViewModel
        val sessionViewModel = currentMessageViewModel.chatSession.getSessionFlow().value
        //处理同Session的聊天请求问题,确保在最新的卡片做loading逻辑
        val requestId = currentMessageViewModel.chatQA.qaUiState.requestId
        val isNetRequest = currentMessageViewModel.chatQA.qaUiState.getStatistics().isRequested
        val messageData2 = currentMessageViewModel.contentStateFlow.value
        messageData2?.messageExtTag?.disableToolbar = true
        currentMessageViewModel.refreshToolbar()
        // Registration runs only the first time a request id is seen; later binds of the same id
        // go straight to refresh.
        if (!AiTrackSortUtil.contains(requestId)) {
            val selectedItemValue = sessionViewModel?.selectedMessageFlow?.value
            val qaModel = selectedItemValue?.qaUiState
            val bubbleCode = qaModel?.requestId
            // For example, a card with request "a" while the session's selected message has
            // request "b" gives false; no selected message also gives false unless requestId is
            // null.
            sameRequest = requestId == bubbleCode
            // Called by the sort cache with a new same-request answer, which re-runs refresh with
            // that value.
            val qcMessageCallback = { isSame: Boolean ->
                sameRequest = isSame
                refresh(aiTrackCallback, requestId, currentMessageViewModel, isNetRequest, sameRequest)
            }
            syncRequestIds(sessionViewModel)
            AiTrackSortUtil.register(requestId, sameRequest, qcMessageCallback)
            // The sort cache is emptied when the session model fires this callback, so ids are
            // registered again afterwards.
            // AiTrackCardReleaseListener empties the sort cache when the session model is released.
            sessionViewModel?.getViewModel()?.addReleaseListener(AiTrackCardReleaseListener())
            // The cache's answer replaces the local comparison made above.
            sameRequest = AiTrackSortUtil.isSameRequest(requestId)
            // Collects the QA state for as long as the block handler's scope lives; any ERROR
            // stops the error page's retry indicator and forces the error state.
            blockHandler.coroutineScope.launch(Dispatchers.Main) {
                currentMessageViewModel.chatQA.state.collect { uiState ->
                    if (uiState.mainState == QcQAUIState.MainState.ERROR) {
                        (errorPage as? AiTrackErrorPage)?.setRetrying(false)
                        refreshState(ViewState.ERROR, null, isNetRequest)
                    }
                }
            }
        }
        refresh(
            aiTrackCallback,
            requestId,
            currentMessageViewModel,
            isNetRequest,
            sameRequest
        )
    }

    // Passes the request ids of all items in the session to the sort cache.
    private fun syncRequestIds(session: ChatSession?) {
        // Nothing is sent when the session or its list is null; ids are passed in list order.
        session?.qaList?.let { list ->
            val requestIds = ArrayList<String>()
            for (item in list) {
                requestIds.add(item.data.requestId)
            }
            AiTrackSortUtil.updateRequestIds(requestIds)
        }
    }

    /**
     * Returns true only when a transition was started, which refresh uses to send CONTENT_SHOW
     * statistics once; it skips when the target equals viewState or the load page's own current
     * state.
     */
    private fun refreshState(
        state: ViewState,
        resp: AiTrackResponse?,
        isNetRequest: Boolean,
    ): Boolean {
        //页面不需要刷新View,就不需要进入对应的逻辑处理
        if (viewState == state) return false
        if ((loadPage as AiTrackLoadPage).currentViewState() == state) return false
        when (state) {
            ViewState.LOAD -> {
                // Entering LOAD shows the load page at once, then lets it run its switch inside
                // the job.
                applyViewState(state)
                refreshJob?.cancel()
                refreshJob = blockHandler.coroutineScope.launch {
                    (loadPage as AiTrackLoadPage).switchState(state)
                }
            }

            else -> {
                refreshJob?.cancel()
                // Leaving LOAD waits for the load page's switch inside the job before the toast
                // and visibility change, so cancelling the job may drop both; from any other state
                // they happen synchronously.
                if (viewState == ViewState.LOAD) {
                    refreshJob = blockHandler.coroutineScope.launch {
                        (loadPage as AiTrackLoadPage).switchState(state)
                        applyMultiLoad(resp, isNetRequest)
                        applyViewState(state)
                    }
                } else {
                    applyMultiLoad(resp, isNetRequest)
                    applyViewState(state)
                }
            }
        }
        return true
    }

    /**
     * A toast needs a non-null response with status "complete", complete true, toastEnabled,
     * sameRequest and a non-empty message; for example message "Found &quot;x&quot;" shows Found
     * "x".
     */
    private fun applyMultiLoad(it: AiTrackResponse?, complete: Boolean) {
        var toastString: String? = null
        if (it != null) {
            val content = it.takeIf { r ->
                complete && r.status == "complete" && toastEnabled && sameRequest
            }?.message?.takeIf {
                it.isNotEmpty()
            } //limit one show toast
            // Only &quot; is unescaped. Other entities are shown as written.
            toastString = content?.replace("&quot;", "\"")
        }
        toastString?.let {
            ToastManager.getInstance().showToast(it, 0)
        }
        toastEnabled = false
    }

    /**
     * Returns false when the state is unchanged; otherwise stores it, sets each page's visibility
     * from the state's flags, and sets the content frame's height.
     */
    private fun applyViewState(state: ViewState): Boolean {
        if (viewState == state) return false
        viewState = state
        errorPage?.apply {
            DpValues.setVisible(this, state.errorViewShow)
        }
        loadPage?.apply {
            DpValues.setVisible(this, state.loadViewShow)
        }
        contentPage?.apply {
            DpValues.setVisible(this, state.contentViewShow)
        }
        contentLayout?.apply {
            DpValues.setHeight(this, state.contentHeight)
        }
        return true
    }

    private fun selectPage(tabPage: TabContentPage<*>, index: Int) {
        tabPage.selectTab(index, true, false)
    }

    /**
     * Each state shows exactly one page and fixes the content height: 188dp while loading, 128dp
     * on error, 460dp for content.
     */
    enum class ViewState(
        val errorViewShow: Boolean,
        val loadViewShow: Boolean,
        val contentViewShow: Boolean,
        val contentHeight: Int,
    ) {
        LOAD(false, true, false, DpValues.dpToPx(188f)),
        ERROR(true, false, false, DpValues.dpToPx(128f)),
        CONTENT_SHOW(false, false, true, DpValues.dpToPx(460f))
    }

    private fun refresh(
        callback: AiTrackCallback,
        requestId: String?,
        model: MarkDownMessageViewModel,
        isNetRequest: Boolean,
        isSameRequest: Boolean,
    ) {
        // The same-request flag is passed to the pages through the shared params before they get
        // new data.
        loadParams.setRefresh(isSameRequest)

        run {
            var resp: AiTrackResponse? = null
            try {
                // A null jsonContent leaves resp null, which later falls to the LOAD branch.
                resp =
                    callback.jsonContent?.let {
                        JsonCodec.json.decodeFromString(AiTrackResponse.serializer(), it)
                    }

                if (trackId == null) {
                    resp?.takeIf {
                        it.status == "complete"
                    }?.let {
                        trackId = model.messageDataState.value?.trackId
                    }
                }
            } catch (e: Exception) {
                //todo process serialize exception
                return@run
            }

            try {
                // The track id and the audio session's UI state are set only for the same request;
                // request id, session id and biz type are set on every call.
                if (isSameRequest) {
                    LoginResultHandler.setTrackId(trackId ?: "")
                    QcGlobal.getAudioSession().updateUIState(model.chatQA.qaUiState)
                }
                LoginResultHandler.setRequestId(requestId)
                LoginResultHandler.setSessionId(model.chatContext.sessionInfo.sessionId)
                LoginResultHandler.setBizType("ai_track")
                // Status "complete" with no items shows ERROR with the response message; with
                // items it shows CONTENT_SHOW; any other status, or no response, shows LOAD.
                if (resp?.status == "complete") {
                    if (resp.items.isEmpty()) {
                        refreshState(ViewState.ERROR, resp, isNetRequest)
                        updateViewState(
                            ViewState.ERROR,
                            message = resp.message,
                            isNetRequest = isNetRequest,
                            isSameRequest = isSameRequest
                        )

                    } else {
                        val switchChanged = refreshState(ViewState.CONTENT_SHOW, resp, isNetRequest)
                        // Data is passed on every complete refresh, but statistics only when
                        // refreshState actually switched.
                        contentPage?.setData(resp.items, isSameRequest)
                        if (switchChanged) {
                            updateViewState(
                                ViewState.CONTENT_SHOW,
                                action = if ((contentPage as? TabContentPage<*>)?.currentIndex() == 0) "find" else "tracking",
                                isNetRequest = isNetRequest,
                                isSameRequest = isSameRequest
                            )
                        }
                    }
                    // Sends the "refresh" event 200 ms later on the Default dispatcher, only for a
                    // card that is not a network request, is the same request, and has not sent it
                    // before.
                    if (!isNetRequest && isSameRequest && needRefresh) {
                        blockHandler.coroutineScope.launch(Dispatchers.Default) {
                            delay(200)
                            LoginResultHandler.sendEvent("refresh", null, null)
                        }
                    }
                    needRefresh = false
                } else {
                    refreshState(ViewState.LOAD, resp, isNetRequest)
                    updateViewState(
                        ViewState.LOAD,
                        isNetRequest = isNetRequest,
                        isSameRequest = isSameRequest
                    )
                }
            } catch (e: Exception) {
            }
        }
        titleIcon?.apply {
            // Glide falls back to the themed local icon when the configured image fails to load.
            cmsChatAiTrackCardTitleImg.takeIf { it.isNotEmpty() }?.let { param ->
                Glide.with(context).load(param).error(
                    ResourceUtil.getDrawable(
                        "ai_track_item_title_icon.webp",
                        ResourceUtil.getColor("Icon_Black")
                    )
                ).into(this)
            }
        }
    }

    private fun updateViewState(
        state: ViewState,
        action: String? = null,
        message: String? = null,
        isNetRequest: Boolean,
        isSameRequest: Boolean,
    ) {
        // Each state sends its own statistic through a new AudioBinderInterface for the chat
        // context; card code and message default to "".
        val currentMessageViewModel = blockHandler.messageViewModel
        when (state) {
            ViewState.ERROR -> {
                AudioBinderInterface(currentMessageViewModel.chatContext).statError(
                    currentMessageViewModel.messageData.cardCode ?: "",
                    message ?: "",
                    currentMessageViewModel.chatContext.entrySource
                )
            }

            ViewState.LOAD -> {
                // Restarted on every LOAD statistic, so the duration counts from the most recent
                // one.
                startTime = System.currentTimeMillis()
                AudioBinderInterface(currentMessageViewModel.chatContext).statLoading(
                    currentMessageViewModel.messageData.cardCode ?: "",
                    currentMessageViewModel.chatContext.entrySource
                )
            }

            ViewState.CONTENT_SHOW -> {
                AudioBinderInterface(currentMessageViewModel.chatContext).statContentShow(
                    currentMessageViewModel.messageData.cardCode ?: "",
                    if (startTime != -1L) {
                        (System.currentTimeMillis() - startTime).toString()
                    } else "0",
                    if (isNetRequest && isSameRequest) "1" else "0",
                    action ?: "",
                    currentMessageViewModel.chatContext.entrySource
                )
                // Reset so a later CONTENT_SHOW without a new LOAD reports "0".
                startTime = -1L
                contentPage?.onContentShow()
            }
        }
    }

    companion object {
        /** Empties the shared sort cache of the tracking cards (on release of the session model). */
        @JvmStatic
        fun clearCache() {
            AiTrackSortUtil.clear()
        }
    }

    /**
     * Every long press on the card opens the message menu with like, dislike and delete, and
     * consumes the event by returning true.
     */
    class MessageLongClickListener(
        private val quarkCustomBlockHandler: QuarkCustomBlockHandler,
    ) : View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean {
            val currentMessageViewModel = quarkCustomBlockHandler.messageViewModel
            val msgMenuTypes = mutableListOf<MsgMenuType>().apply {
                add(MsgMenuType.LIKE)
                add(MsgMenuType.DISLIKE)
                add(MsgMenuType.DELETE)
            }
            currentMessageViewModel.showMessageMenu(v, msgMenuTypes)
            return true
        }
    }
}
