/*
 * Shows a cloud-drive data check as a card with a looping Lottie animation and a title, and polls
 * for progress while the check is unfinished. layoutContent inflates the views once, and
 * bindViewModel then reads the view model's checkState and plays or stops the animation. When the
 * check is pending and a coroutine scope, a session id and a request id all exist, bindViewModel
 * records checkSeq and checkSource, registers the request id with CloudDriveDataCheckRefresher and
 * starts CloudDriveCheckService. Each response goes through onCheckResponse, which replaces the
 * state and asks the block handler to redraw the card. onUnbind uses the stored pair to stop the
 * check and unregister the request.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.graphics.text.LineBreaker
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieDrawable
import com.bririlin.browser.R
import app.clouddrive.album.CloudDriveCheckState
import clouddrive.flutter.FileUiHelper
import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveResourceCheckResponse
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.services.CloudDriveCheckService
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.services.CloudDriveDataCheckRefresher
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import io.noties.markwon.recycler.opt.MarkwonAdapter

class CloudDriveDataCheckHolder(rootView: FrameLayout, quarkCustomBlockHandler: QuarkCustomBlockHandler): BaseCloudDriveCardHolder<CardViewModel2>(rootView, quarkCustomBlockHandler) {

    private var lottieView: LottieAnimationViewEx? = null
    private var checkLayout: View? = null
    private var titleView: TextView? = null

    /**
     * Set only when bindViewModel starts a check; onUnbind needs both of them non-null before it
     * stops that check.
     */
    private var checkSeq: String? = null
    private var checkSource: String? = null

    override fun layoutContent(rootView: FrameLayout) {
        applyLayoutParams(rootView)
        applyPadding(rootView)
        val layout = LayoutInflater.from(rootView.context).inflate(R.layout.chat_clouddrive_data_check_card, rootView, true)
        checkLayout = layout.findViewById(R.id.chat_clouddrive_data_check_layout)
        val lottie = layout.findViewById<LottieAnimationViewEx>(R.id.icon_iv)
        // The animation loops without end, and bindViewModel decides whether it plays.
        lottie.repeatCount = LottieDrawable.INFINITE
        lottie.repeatMode = LottieDrawable.RESTART
        lottie.setImageAssetsFolder("chatCaptionLottie/images/")
        lottie.setAnimation("chatCaptionLottie/data.json")
        lottieView = lottie
        // The lookup is null-tolerant, so without a title_tv the holder still binds and simply
        // shows no title.
        titleView = layout.findViewById<TextView?>(R.id.title_tv)?.apply {
            breakStrategy = LineBreaker.BREAK_STRATEGY_SIMPLE
        }
    }

    override fun onUnbind() {
        val sourceId = checkSource
        val checkSeq = checkSeq
        if (sourceId != null && checkSeq != null) {
            CloudDriveCheckService.stopCheck(sourceId, checkSeq)
            CloudDriveDataCheckRefresher.removePendingReqId(sourceId)
        }
        // These are cleared even when no check ran, so a later unbind of a recycled holder does
        // not stop an earlier card's check.
        this.checkSeq = null
        this.checkSource = null
        super.onUnbind()
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        titleView?.setTextColor(ResourceUtil.getColor("Text_Grey2"))
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        viewModel as CloudDriveDataCheckViewModel
        // The title passes through FileUiHelper.addZeroWidthSpaces, and a null result shows as an
        // empty string.
        titleView?.text = FileUiHelper.addZeroWidthSpaces(viewModel.checkState?.title) ?: ""
        // isDone == false holds only for a known, unfinished state; a null state or a null isDone
        // stops the animation and starts no polling.
        if (viewModel.checkState?.isDone == false) {
            lottieView?.requestPlay()
        } else {
            lottieView?.cancelAnimation()
        }
        if (viewModel.checkState?.isDone == false) {
            val scope = viewModel.getBlockHandler()?.coroutineScope
            val requestId = getRequestId2()
            // Polling needs all three values; if any one is missing, the card stays static and no
            // error is raised.
            if (scope != null && getChatSessionId().isNotEmpty() && requestId.isNotEmpty()) {
                val checkSeq = viewModel.checkState?.checkSeq
                if (checkSeq != null) {
                    this.checkSeq = checkSeq
                    this.checkSource = requestId
                    CloudDriveDataCheckRefresher.addPendingReqId(requestId)
                    // This is null when the session or its qaList is empty, and in that case the
                    // refresh below is skipped.
                    val lastRequestId = (blockHandler.messageViewModel.chatSession.sessionFlow.value?.qaList?.lastOrNull()?.data?.requestId)
                    // Only the card of the latest message refreshes the older active cards
                    if (!lastRequestId.isNullOrEmpty() && lastRequestId == requestId) {
                        val model = blockHandler.messageViewModel.chatContext.biz
                        CloudDriveDataCheckRefresher.triggerRefreshOlderActiveCards(requestId, getChatSessionId(), model.bizId, model.agentId, scope)
                    }
                    // The callback captures viewModel, checkSeq and this holder, so each response
                    // updates the view model that started the check.
                    CloudDriveCheckService.startCheck(getChatSessionId(), requestId, checkSeq, scope) { response ->
                        onCheckResponse(viewModel, checkSeq, this, requestId, response)
                    }
                }
            }
        }
    }

    companion object {
        fun onCheckResponse(viewModel: CloudDriveDataCheckViewModel, checkSeq: String, holder: CloudDriveDataCheckHolder, sourceId: String, response: CloudDriveResourceCheckResponse) {
            val oldState = viewModel.checkState
            // extra is carried over from the old state, while the title and the ready and done
            // flags come from the response.
            viewModel.checkState = CloudDriveCheckState(checkSeq, response.title, response.isReady, response.isDone, oldState?.extra)
            holder.blockHandler.notifyCardChanged(viewModel)
            // Only isDone == true stops the animation, stops the check for this source and
            // checkSeq, and refreshes the session if it is a ChatSession; null or false leaves the
            // check running.
            if (response.isDone == true) {
                holder.lottieView?.cancelAnimation()
                CloudDriveCheckService.stopCheck(sourceId, checkSeq)
                (holder.blockHandler.messageViewModel.chatSession.sessionFlow.value as? ChatSession)?.refreshSession()
            }
        }
    }

    override fun applyBackground(hasSubSession: Boolean) {
        // The content view's background is cleared whatever hasSubSession is.
        getContentView()?.background = null
    }

    override fun isTrackingEnabled(): Boolean = true

    fun isHeaderEnabled(): Boolean = false

    override fun getContentView(): View? {
        return checkLayout
    }

}
