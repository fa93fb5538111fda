/*
 * Shows a bottom sheet listing the reference documents behind a chat answer, or skips it when a
 * session event can be reported instead. showRelateDialog throttles taps through a timestamp
 * shared by all instances, then tries CloudDriveReporter; only if that throws does it store the
 * list in the arguments and show the fragment. onCreate reads the list back, picks a dim amount
 * from an estimated height, reports show and exposure, and prefetches video data with at most five
 * requests at a time. bindView builds the list, where a tap opens a cached video card or else the
 * link. The caller's callback receives the laid-out height, and onClosed when the sheet closes or
 * is never shown.
 */
package com.alrivik.chat_native.dialog

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bridge2.AiOfficeManagerProvider
import app.chat.config.AiChatConfig
import app.chat.inputbar.BottomDialogFragment
import app.chat.reference.ReferenceSummaryHelper
import app.chat.report.ReferenceStatsTracker
import app.chat.util.hide
import app.chat.util.setFontWeight
import app.log.FallbackDelegatingLogger
import app.report.bridge.CloudDriveReporter
import com.bririlin.browser.R
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc
import com.alrivik.chat_native.contentview.markdown.VideoDirectResponseCache
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.chat_native.contentview.utils.VideoCardJsonBuilder
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import app.chat.model.ServiceHolder
import app.bridge4.RequestIdGenerator
import util.DimenUtil

/**
 * Only the document list travels through the fragment arguments; the context, query, keywords,
 * scene and callback are plain fields that showRelateDialog fills before calling show.
 */
class CommonRelateDialogFragment : BottomDialogFragment() {
    private var recyclerView: RecyclerView? = null
    private var adapter: RelatedDocAdapter? = null
    private var relateList: List<RelatedDoc> = emptyList()
    private var statsListener: ReferenceStatsTracker.ReferenceStatsListener? = null
    private var chatContext: ChatContext? = null

    private var query: String = ""
    private var queryKeywords: List<String>? = null
    /**
     * Stays ANSWER_RAG unless showRelateDialog sets another scene; exposure and click reports send
     * its value.
     */
    private var displayScene: DisplayScene = DisplayScene.ANSWER_RAG

    private var referPanelParent: LinearLayout? = null
    private var titleTv: TextView? = null
    private var closeIv: ImageView? = null
    private var queryTv: TextView? = null

    fun setStatsListener(l: ReferenceStatsTracker.ReferenceStatsListener?) {
        this.statsListener = l
    }

    interface ReferenceDialogCallback {
        fun onHeightReady(windowHeight: Int)
        fun onClosed()
    }

    /**
     * The adapter data and the title count change together, so a tap position still indexes the
     * same list as the adapter shows; reportExposure does nothing if exposure was already sent.
     */
    fun updateRelateList(newRelateList: List<RelatedDoc>) {
        this.relateList = newRelateList
        adapter?.replaceData(newRelateList)
        titleTv?.text = "参考来源 (${relateList.size})"
        reportExposure()
    }

    private var dialogCallback: ReferenceDialogCallback? = null
    /**
     * Set by the first reportExposure call, so exposure is sent at most once per instance, from
     * onCreate or from the first updateRelateList.
     */
    private var reported = false

    private fun reportExposure() {
        if (reported) return
        reported = true
        relateList.forEachIndexed { index, doc ->
            val refer = doc.title
            val highlight = doc.highlightRef?.take(30)
            // When chatContext or its flowHelper is null nothing is sent, yet reported is already
            // true, so no later call retries.
            chatContext?.flowHelper?.reportDocExposure(
                query,
                doc.url ?: "",
                index,
                displayScene.value,
                statsListener,
                refer,
                highlight
            )
        }
    }

    /**
     * Returns this on every path, including the throttled skip and the path where the reporter
     * handles the event and nothing is shown.
     */
    fun showRelateDialog(
        sessionIdArg: String?,
        queryArg: String?,
        context: ChatContext?,
        relateList: List<RelatedDoc>,
        manager: FragmentManager,
        displayScene: DisplayScene,
        keywords: List<String>? = emptyList(),
        callback: ReferenceDialogCallback? = null,
        source: String? = null
    ): CommonRelateDialogFragment {
        // 防止快速多次点击
        val currentTime = System.currentTimeMillis()
        // Calls at 1000 ms and 1300 ms: the second is skipped. Because a skip does not update
        // lastClickTime, a third call at 1600 ms passes (600 ms after 1000).
        if (currentTime - lastClickTime < 500) {
            Log.e("CommonRelateDialogFragment", "showRelateDialog skip: too frequent click")
            // Even a skipped call posts onClosed, so the caller is told that no sheet stays open.
            callback?.let { cb ->
                ThreadManager.post(2) { notifyClosedThrottled(cb) }
            }
            return this
        } else {
            lastClickTime = currentTime
        }

        // 未显式传 sessionId 时从 context 中取
        val sessionId = sessionIdArg ?: context?.sessionId

        // 先尝试 openReferencesDialog，成功则不再展示本 DialogFragment
        val reported = runCatching {
            // An exception from building the params or from the report itself makes the result
            // false, and the method goes on to show the sheet.
            val params = buildReportParams(source, relateList, context)

            CloudDriveReporter.reportSessionEvent(
                sessionId = sessionId ?: "",
                eventName = queryArg ?: "",
                contextList = ReferenceSummaryHelper.toSourceMaps(relateList),
                interceptPostAll = ReferenceSummaryHelper.hasHighlight(relateList),
                pageId = source,
                eventData = params
            )
            true
        }.getOrElse { e ->
            Log.e("CommonRelateDialogFragment", "openReferencesDialog failed: ${e.message}")
            false
        }
        // After a successful report the fragment is never shown, so onDismiss never runs; onClosed
        // is posted here instead.
        if (reported) {
            callback?.let { cb ->
                ThreadManager.post(2) { notifyClosed(cb) }
            }
            return this
        }

        this.displayScene = displayScene
        val args = Bundle()
        // Copying into an ArrayList of Parcelable documents lets onCreate rebuild relateList from
        // the arguments.
        args.putParcelableArrayList("RELATE_LIST", ArrayList(relateList))
        arguments = args
        this.chatContext = context
        this.query = queryArg ?: ""
        this.dialogCallback = callback
        this.queryKeywords = keywords
        // The fields are set before show because onCreate and bindView, which run after the
        // transaction, read them.
        this.show(manager, "CommonRelateDialogFragment")
        return this
    }

    override fun getLayoutId(): Int = R.layout.chat_relate_dialog

    override fun bindView(view: View) {
        referPanelParent = view.findViewById(R.id.refer_panel_parent)
        recyclerView = view.findViewById(R.id.recyclerView)
        queryTv = view.findViewById(R.id.query_tv)
        val displayKeywords = queryKeywords
        // For keywords ["a", "b"] the line reads 搜索关键词：“a”、“b”; a null or empty list hides the
        // query line.
        if (displayKeywords != null && displayKeywords.isNotEmpty()) {
            val text = "搜索关键词：“${displayKeywords.joinToString("”、“")}”"
            queryTv?.text = text
        } else {
            queryTv?.hide()
        }

        // The adapter holds its own mutable copy, while the tap handler looks documents up in the
        // fragment's relateList by position.
        adapter = RelatedDocAdapter(relateList.toMutableList())
        adapter?.setItemClickListener(object : IndexSelectionListener {
            override fun onIndexSelected(pos: Int) {
                val doc = relateList[pos]
                val refer = doc.title
                val highlight = doc.highlightRef?.take(30)
                // Order per tap: click report, open the document, action report, then dismiss,
                // which in turn sends onClosed through onDismiss.
                chatContext?.flowHelper?.reportDocClick(
                    query,
                    doc.url ?: "",
                    pos,
                    displayScene.value,
                    statsListener,
                    refer,
                    highlight
                )
                openSourceDoc(doc)
                chatContext?.flowHelper?.reportDocAction(
                    query,
                    doc.url ?: "",
                    displayScene.value,
                    statsListener,
                    refer,
                    highlight
                )
                dismissAllowingStateLoss()
            }
        })
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter?.notifyDataSetChanged()

        titleTv = view.findViewById(R.id.title_tv)
        titleTv?.text = "参考来源 (${relateList.size})"
        titleTv?.setFontWeight(600)
        closeIv = view.findViewById(R.id.close_iv)
        // The close button sends a close report and an action report with an empty URL and no
        // document fields before dismissing.
        closeIv?.setOnClickListener { v ->
            chatContext?.flowHelper?.reportDialogClose(query, displayScene.value)
            chatContext?.flowHelper?.reportDocAction(query, "", displayScene.value, null, null, null)
            this.dismissAllowingStateLoss()
        }

        // 主题字段
        val radius = 16f
        // Only the two top corners are rounded (16 dp); the bottom corners stay square.
        val bgDrawable = ResourceUtil.getRoundDrawable(
            DimenUtil.dp(radius),
            DimenUtil.dp(radius),
            0,
            0,
            ResourceUtil.getColor("OnPage_Bg_White")
        )
        referPanelParent?.background = bgDrawable
        titleTv?.setTextColor(ResourceUtil.getColor("Text_Black"))
        closeIv?.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        queryTv?.setTextColor(ResourceUtil.getColor("Text_Grey2"))

        // Posting defers the height check until the view has been laid out.
        view.post {
            postHeightAdjust(view)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args: Bundle? = arguments
        if (args != null) {
            val list = args.getParcelableArrayList<RelatedDoc>("RELATE_LIST")
            relateList = list ?: emptyList()
        }
        val windowHeightRaw = context?.resources?.displayMetrics?.heightPixels ?: 0
        // The sheet may take up to 75% of the screen height in pixels.
        val maxHeightRaw = windowHeightRaw * 0.75f

        val frameHeightRaw = DimenUtil.dp(60f)
        var totalHeightRaw = 0
        relateList.forEach { doc ->
            val it = if (doc.highlightMode) {
                168
            } else {
                132
            }
            totalHeightRaw += DimenUtil.dp(it)
        }
        if (frameHeightRaw + totalHeightRaw > maxHeightRaw) {
            setDimAmount(0.75f)
        } else {
            setDimAmount(null)
        }
        chatContext?.flowHelper?.reportDialogShow(query, relateList.size, displayScene.value, statsListener)
        // For the SOURCE_BADGE scene exposure is not sent here; it is sent on the first
        // updateRelateList.
        if (displayScene != DisplayScene.SOURCE_BADGE) {
            reportExposure()
        }

        // 提前缓存视频直链数据，最多 5 个并发
        val initScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        // Each document whose id is not yet cached starts its own IO coroutine, and the shared
        // semaphore lets at most five requests be in flight at once.
        val semaphore = Semaphore(5)
        relateList.forEach { doc ->
            val referCardId = extractZhiDaYeId(doc.url)
            if (referCardId != null && VideoDirectResponseCache.getResponse(referCardId) == null) {
                initScope.launch {
                    initVideoCache(semaphore, doc, referCardId)
                }
            }
        }
    }

    /**
     * Every dismissal, from a tap, the close button or the system, reaches the callback's
     * onClosed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dialogCallback?.onClosed()
    }

    /**
     * Prefers the root view height when it is positive and smaller than the decor view: decor 2000
     * and view 1200 give 1200, while a view of 0 gives 2000. Without a window the root height is
     * used as is.
     */
    private fun postHeightAdjust(rootView: View) {
        val window = dialog?.window
        var height: Int
        if (window != null) {
            height = window.decorView.height
            val viewH = rootView.height
            if (viewH in 1 until height) {
                height = viewH
            }
        } else {
            height = rootView.height
        }
        // 高度尚未就绪时延迟更久再回调
        val delay = (if (height > 0) 50 else 150).toLong()
        // The height is captured before the delay and is not measured again when the callback
        // runs.
        rootView.postDelayed({
            dialogCallback?.onHeightReady(height)
        }, delay)
    }

    private fun notifyClosed(callback: ReferenceDialogCallback) {
        callback.onClosed()
    }

    private fun notifyClosedThrottled(callback: ReferenceDialogCallback) {
        callback.onClosed()
    }

    /**
     * Returns the "id" query parameter only when the URL path contains one of the ";;"-separated
     * configured path parts and the id contains one of the configured id parts. Parse errors are
     * logged and give null.
     */
    private fun extractZhiDaYeId(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        try {
            val uri = Uri.parse(url)
            val path = uri.path ?: return null
            val pathFilter = AiChatConfig.getRelatedDocPathList().split(";;")
            if (pathFilter.any { path.contains(it) }) {
                val id = uri.getQueryParameter("id") ?: return null
                val idFilter = AiChatConfig.getRelatedDocIdStartList().split(";;")
                if (idFilter.any { id.contains(it) }) return id
            }
        } catch (e: Exception) {
            FallbackDelegatingLogger.error("CommonRelateDialogFragment", "extractZhiDaYeId error: ${e.message}")
        }
        return null
    }

    /**
     * Fetches the video landing info of [doc] (id [referCardId]) into VideoDirectResponseCache, so
     * a later click on it plays the video card. The permit is held until the answer arrives, so at
     * most the semaphore's count of requests run at once. Failed answers are only logged.
     */
    private suspend fun initVideoCache(semaphore: Semaphore, doc: RelatedDoc, referCardId: String) {
        semaphore.withPermit {
            suspendCancellableCoroutine<Unit> { cont ->
                ServiceHolder.getService().getAuthService()
                    .getVideoDirectContent(RequestIdGenerator.instance.next(), referCardId) { response ->
                        if (response.status == 0) {
                            VideoDirectResponseCache.putResponse(referCardId, response, null)
                        } else {
                            FallbackDelegatingLogger.info(
                                "CommonRelateDialogFragment",
                                "video prefetch failed for ${doc.title}, msg: ${response.msg}"
                            )
                        }
                        // Resumes only while the continuation is still active, so a reply arriving
                        // after cancellation is dropped.
                        if (cont.isActive) cont.resume(Unit)
                    }
            }
        }
    }

    /**
     * A prefetched video response is played as a video card and the method returns; any other
     * case, including an uncached video id, opens the URL with the "quote" source, and a null URL
     * does nothing.
     */
    private fun openSourceDoc(doc: RelatedDoc) {
        val zhiDaYeId = extractZhiDaYeId(doc?.url)
        if (zhiDaYeId != null) {
            val videoCache = VideoDirectResponseCache.getResponse(zhiDaYeId)
            if (videoCache != null) {
                FallbackDelegatingLogger.info("CommonRelateDialogFragment", "使用阿波罗播放")
                val json = VideoCardJsonBuilder.buildVideoCardJson(videoCache, null)
                val manager = AiOfficeManagerProvider.getManager()
                manager.playVideoCard(json)
                return
            }
        }

        val referUrl = doc?.url
        referUrl?.let {
            ChatFileUtil.openLink(it, "quote")
        }
    }

    /** 构造打开弹窗上报参数 */
    private fun buildReportParams(
        source: String?,
        relateList: List<RelatedDoc>,
        context: ChatContext?
    ): Map<String, Any?> {
        // A null source gives "all". Otherwise the distinct types are joined in order of first
        // appearance: [file_source, web, file_source] gives "file_refer;link_refer", and an empty
        // list gives an empty string.
        val displayScene = if (source == null) "all" else {
            relateList.map { doc ->
                if (doc.type == "file_source") {
                    "file_refer"
                } else {
                    "link_refer"
                }
            }.distinct().joinToString(";")
        }
        val extra = mutableMapOf<String, Any?>(Pair("display_scene", displayScene))
        val base = context?.buildBaseParams()
        if (base != null) {
            // The base params are added last, so a "display_scene" key in them would replace the
            // value above.
            extra.putAll(base)
        }
        return extra
    }

    companion object {
        // 防止快速多次点击
        private var lastClickTime: Long = 0
    }
}
