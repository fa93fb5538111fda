/*
 * Manages the web page tied to a result card: it prerenders the page, opens it, tears the
 * prerender down, and reports card display and reading time. The address is read lazily from
 * config and cached in cachedUrl, and load and destroy clear the cache so the next access reads
 * config again. The loading flag links load, its completion callback and destroy, so destroy is
 * skipped while a load is pending. onVisible and onInvisible bracket a visible period through
 * startTime, which the reading-time report depends on.
 */
package app.chat.prerender

import android.os.Bundle
import app.bridge2.ProviderHolder2
import app.chat.config.AiChatConfig
import app.chat.report.ChatCommonReporter
import app.chat.util.getAgentTypeCode
import appcontext.AppContextHolder
import com.alibaba.fastjson.JSONObject
import com.uc.compass.preheat.PrerenderManager
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.CardType
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil

/**
 * 结果卡片关联页面的预渲染、加载与曝光上报
 */
class PrerenderHelper(private val messageVM: BaseChatMessageViewModel) {

    private var cachedUrl: String? = null
    /**
     * Set by load and cleared by its callback or by preload; while it is set, destroy does
     * nothing.
     */
    private var loading: Boolean = false
    private var visible: Boolean = false
    /**
     * True until the first read-time report is sent, so the reporter can tell the first reading
     * from later ones.
     */
    private var firstReport: Boolean = true
    /**
     * Start of the current visible period; null when the card is not visible or visibility never
     * started.
     */
    private var startTime: Long? = null

    val isVisible: Boolean get() = visible

    // 地址按需读取并缓存，销毁或加载后清空以便重新读取
    private val url: String
        get() {
            val current = cachedUrl
            if (current == null) {
                val value = AiChatConfig.getNpsReportUrl()
                cachedUrl = value
                // Expects config to return an address; a null value would throw here.
                return value!!
            }
            return current
        }

    fun destroy() {
        if (loading) {
            return
        }
        val prerenderM = PrerenderManager.getInstance()
        prerenderM.destroyPrerender(
            AppContextHolder.getContext(),
            url
        )
        cachedUrl = null
    }

    fun onVisible() {
        if (messageVM.getMetaData().getCardInfo().getType() == CardType.QUESTION) {
            return
        }
        visible = true
        startTime = System.currentTimeMillis()
        // A pending input-panel flag triggers one card-display report and is then cleared, so the
        // next visibility does not report again.
        if (messageVM.isInputPanelShown()) {
            reportCard()
            messageVM.setInputPanelShown(false)
        }
    }

    fun onInvisible() {
        if (messageVM.getMetaData().getCardInfo().getType() == CardType.QUESTION) {
            return
        }
        visible = false
        val startTime = startTime
        if (startTime != null) {
            val nowTime = System.currentTimeMillis()
            // The first second is not counted: 3500 ms of visibility reports 2500 ms, and 1000 ms
            // or less reports nothing.
            val readTime = nowTime - startTime - 1000
            if (readTime > 0) {
                val requestId = messageVM.getQaContainer().getRequestId()
                if (requestId != null) {
                    val reporter = messageVM.getChatContext().getResultCardReporter()
                    reporter.reportAnswerReadTime(requestId, readTime, firstReport)
                    firstReport = false
                }
            }
        }
        // Cleared in every non-question case, so a second onInvisible without an onVisible reports
        // nothing.
        this.startTime = null
    }

    fun load() {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance()
                .showToast("网络异常，请检查网络", 1)
            return
        }
        loading = true
        val provider = ProviderHolder2.getProvider()
        provider.loadPage(
            url, false
        ) {
            loading = false
            // The callback clears loading first so the destroy that follows is not skipped.
            destroy()
        }
        // Forces the next url read to fetch the address from config again.
        cachedUrl = null
        messageVM.getChatContext().getResultCardReporter().reportPanelDisplay(
            messageVM.getChatData().getUiState().getRequestId()
        )
    }

    fun preload() {
        loading = false
        val params = Bundle()
        val headers = JSONObject()
        headers["backgroundColor"] = 0
        params.putSerializable("extraParams", headers)
        PrerenderManager
            .getInstance()
            .addGlobalPrerender(
                AppContextHolder.getContext(),
                url,
                null,
                3,
                0f,
                params
            )
    }

    /**
     * ai聊天结果页卡片
     */
    fun reportCard() {
        val context = messageVM.getChatContext()
        val reporter = context?.getResultCardReporter() ?: return
        val requestId = messageVM.getChatData()?.getUiState()?.getRequestId() ?: ""
        val reportParams = ChatCommonReporter.getCache()[messageVM.getChatData().getUiState().getRequestId()]
        val sceneAgent = reportParams?.get("scene_agent") ?: ""
        val skrReqData = messageVM.getChatData().getUiState().getData()
        reporter.reportResultCardDisplay(
            requestId,
            sceneAgent,
            skrReqData.getAgent().getAgentTypeCode(),
            ChatCommonReporter.getNetworkFlag(skrReqData.getExtInfo()),
            ChatCommonReporter.findSignalPostScene(skrReqData.getExtInfo())
        )
    }
}
