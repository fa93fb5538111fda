/*
 * Turns editor events into AI image-processing requests and routes their results back to the
 * editor. On construction it creates a CanvasRequestV2, builds a result cache, and subscribes
 * listeners on the editor context's event store; most operations get a request key and a cancel
 * key. A request listener clears that operation's cancel flag and may first wait for a login
 * result. It then reads the current image, edit mode, input path or request geometry from
 * canvasViewModel and calls requestV2 with this object as the callback. onResult drops results
 * whose type was cancelled, posts statistics, and then either hands a successful result to the
 * cache or posts an empty ActionEvent on the operation's result key. Security-check replies arrive
 * through a separate JSON callback, which validates them and posts BookShelfFeedLoadCallback
 * events.
 */
package com.brarelor.canvas.request

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import logging.Logger
import app.stat.EditorStatTracker
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.LNCanvasView
import com.brarelor.canvas.LNCanvasViewModel
import com.brarelor.canvas.utils.CanvasImageUtils
import com.brarelor.utils.LoginHelper
import com.brarelor.utils.MaxSizeTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.AlgorithmResultHolder
import com.bririlin.kmp_ai_studio.image_editor.context.BackClickListener
import com.bririlin.kmp_ai_studio.image_editor.context.BookShelfFeedLoadCallback
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.ErrorInfo
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Resize
import com.uc.encrypt.EncryptHelper
import com.ucweb.common.util.thread.ThreadManager
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import cms.CmsConfig

/**
 * context is used to build the cache and for Glide loads, editorContext supplies the event store
 * and editor state, and canvasViewModel supplies the current image, edit mode, input path and
 * request geometry that every handler reads when its request event fires.
 */
class CanvasRequestViewModel(

    var context: Context,

    var editorContext: EditorContext,

    var canvasViewModel: LNCanvasViewModel,

    ) : CanvasRequestListenerV2, CanvasImageRequestListener {

    private val TAG = "CanvasRequestViewModel"

    private val event = editorContext.eventStore

    // 当前高清方案
    private var resolution = Resize.Resolution.HIGH_DEFINITION

    /**
     * Event bus used both to subscribe to request and cancel keys and to post failure results; it
     * is the same store as editorContext.eventStore, which several methods post to directly.
     */
    private val eventCenter = editorContext.eventStore
    /**
     * Created once in init; every handler reaches it with a safe call, so while it is null a
     * request is dropped without any result being posted.
     */
    private var requestV2: CanvasRequestV2? = null

    /**
     * One flag per request type: a cancel event sets it to true, and a new request or a consumed
     * cancelled result sets it back to false. A missing key reads as not cancelled. Because there
     * is a single flag per type, a cancel discards whichever result of that type arrives next.
     */
    private val cancelledFlags = mutableMapOf<CanvasRequestType, Boolean>()
    /**
     * Successful results from onResult are stored here, and panorama segmentation looks up cached
     * mask paths here by segment id before sending a new request.
     */
    private var mCanvasCache: CanvasRequestCacheViewModel? = null

    private fun initCanvasCache(context: Context, editorContext: EditorContext) {
        mCanvasCache = CanvasRequestCacheViewModel(context, editorContext)
    }

    /**
     * 监听画布请求
     */
    private fun observeCanvasRequest() {
        // 监听描边请求
        eventCenter.observe(ContextKeys.contourRequest(), contourRequestEventListener)
        // A cancel key only sets a flag and does not stop the running call; the call's eventual
        // result is discarded in onResult instead.
        eventCenter.observe(ContextKeys.contourCancel(), contourRequestCancelListener)
        // 监听扩图请求
        eventCenter.observe(ContextKeys.expandRequest(), expandRequestEventListener)
        eventCenter.observe(ContextKeys.expandCancel(), expandRequestCancelListener)
        // 监听全景分割请求
        eventCenter.observe(ContextKeys.segmentRequest(), panoramaSegmentRequestEventListener)
        eventCenter.observe(ContextKeys.segmentCancel(), panoramaSegmentCancelListener)
        // 监听标签获取请求
        eventCenter.observe(ContextKeys.fetchTagRequest(), fetchTagRequestEventListener)
        eventCenter.observe(ContextKeys.fetchTagCancel(), fetchTagCancelListener)
        // 监听高清请求
        eventCenter.observe(ContextKeys.resolutionRequest(), resolutionRequestEventListener)
        eventCenter.observe(ContextKeys.resolutionCancel(), resolutionCancelListener)
        // 监听精细分割请求
        eventCenter.observe(ContextKeys.mainDetectRequest(), mainDetectRequestEventListener)
        eventCenter.observe(ContextKeys.mainDetectCancel(), mainDetectCancelListener)
        // 监听抠图请求
        eventCenter.observe(ContextKeys.mattingRequest(), mattingRequestEventListener)
        eventCenter.observe(ContextKeys.mattingCancel(), mattingCancelListener)
        // 监听去水印请求
        eventCenter.observe(ContextKeys.waterMarkRequest(), waterMarkRequestEventListener)
        eventCenter.observe(ContextKeys.waterMarkCancel(), waterMarkCancelListener)
        // 监听局部重绘请求
        eventCenter.observe(ContextKeys.redrawRequest(), redrawRequestEventListener)
        eventCenter.observe(ContextKeys.redrawCancel(), redrawCancelListener)
        // 监听消除请求
        eventCenter.observe(ContextKeys.eliminateRequest(), eliminateRequestEventListener)
        eventCenter.observe(ContextKeys.eliminateCancel(), eliminateCancelListener)
        // 监听安全校验请求
        eventCenter.observe(ContextKeys.securityCheckRequest(), securityCheckRequestEventListener)
        // 监听手写文字请求
        eventCenter.observe(ContextKeys.handwritingRequest(), handwritingRequestEventListener)
        eventCenter.observe(ContextKeys.handwritingCancel(), handwritingCancelListener)
    }

    /**
     * 高清请求
     */
    private val resolutionRequestEventListener = ActionListener { key, event ->
        // 取消状态置为false
        resetCancelledFlag(CanvasRequestType.ResolutionRequest)
        // 处理请求
        checkLoginAndExecute({ handleResolutionRequest(event) }) {
            // When login is refused, an empty ActionEvent is posted on the result key, the same
            // payload used for algorithm failures, so listeners see a refused login as a failed
            // request.
            eventCenter.post(ContextKeys.resolutionResult(), ActionEvent())
        }
    }
    private val resolutionCancelListener = ActionListener { key, event ->
        setCancelledFlag(CanvasRequestType.ResolutionRequest, true)
    }

    /**
     * 精细分割请求
     */
    private val mainDetectRequestEventListener = ActionListener { key, event ->
        // 取消状态置为false
        resetCancelledFlag(CanvasRequestType.MainDetectRequest)
        // Main detect goes straight to its handler, without the login gate that resolution,
        // matting, redraw, eliminate and expand pass through.
        handleMainDetectRequest(event)
    }
    private val mainDetectCancelListener = ActionListener { key, event ->
        setCancelledFlag(CanvasRequestType.MainDetectRequest, true)
    }

    /**
     * 抠图请求
     */
    private val mattingRequestEventListener = ActionListener { key, event ->
        // 取消状态置为false
        resetCancelledFlag(CanvasRequestType.MattingRequest)
        checkLoginAndExecute({ handleMattingRequest(event) }) {
            eventCenter.post(ContextKeys.mattingResult(), ActionEvent())
        }
    }
    private val mattingCancelListener = ActionListener { key, event ->
        setCancelledFlag(CanvasRequestType.MattingRequest, true)
    }

    /**
     * 去水印请求
     */
    private val waterMarkRequestEventListener = ActionListener { key, event ->
        // 取消状态置为false
        resetCancelledFlag(CanvasRequestType.WaterMaskRequest)
        handleWaterMarkRequest(event)
    }
    private val waterMarkCancelListener = ActionListener { key, event ->
        setCancelledFlag(CanvasRequestType.WaterMaskRequest, true)
    }

    /**
     * 局部重绘请求
     */
    private val redrawRequestEventListener = ActionListener { key, event ->
        resetCancelledFlag(CanvasRequestType.RedrawRequest)
        checkLoginAndExecute({ handleRedrawRequest(event) }) {
            eventCenter.post(ContextKeys.redrawResult(), ActionEvent())
        }
    }
    private val redrawCancelListener = ActionListener { key, event ->
        setCancelledFlag(CanvasRequestType.RedrawRequest, true)
    }

    /**
     * 消除请求
     */
    private val eliminateRequestEventListener = ActionListener { key, event ->
        resetCancelledFlag(CanvasRequestType.EliminateRequest)
        checkLoginAndExecute({ handleEliminateRequest(event) }) {
            eventCenter.post(ContextKeys.eliminateResult(), ActionEvent())
        }
    }
    private val eliminateCancelListener = ActionListener { key, event ->
        setCancelledFlag(CanvasRequestType.EliminateRequest, true)
    }

    /**
     * 安全校验请求
     */
    private val securityCheckRequestEventListener = ActionListener { key, event ->
        handleSecurityCheckRequest(event)
    }

    /**
     * 全景分割请求
     */
    private val panoramaSegmentRequestEventListener = ActionListener { key, event ->
        resetCancelledFlag(CanvasRequestType.SegmentRequest)
        // Panorama segmentation, like fetch tag, contour, water mark and handwriting, also runs
        // without waiting for a login result.
        handlePanoramaSegmentRequest(event)
    }

    private val fetchTagRequestEventListener = ActionListener { key, event ->
        // 取消状态重置为false
        resetCancelledFlag(CanvasRequestType.FetchTag)
        handleFetchTagRequest(event)
    }

    private val panoramaSegmentCancelListener = ActionListener { key, event ->
        setCancelledFlag(CanvasRequestType.SegmentRequest, true)
    }

    private val fetchTagCancelListener = ActionListener { key, event ->
        setCancelledFlag(CanvasRequestType.FetchTag, true)
    }

    /**
     * 描边分割请求
     */
    private val contourRequestEventListener = ActionListener { key, event ->
        // 取消状态重置为false
        resetCancelledFlag(CanvasRequestType.ContourSegmentationRequest)
        handleContourRequest(event)
    }

    private val contourRequestCancelListener = ActionListener { key, event ->
        setCancelledFlag(CanvasRequestType.ContourSegmentationRequest, true)
    }

    /**
     * 扩图请求
     */
    private val expandRequestEventListener = ActionListener { key, event ->
        // 取消状态重置为false
        resetCancelledFlag(CanvasRequestType.ExpandRequest)
        // 处理请求
        checkLoginAndExecute({ handleExpandRequest(event) }) {
            eventCenter.post(ContextKeys.expandResult(), ActionEvent())
        }
    }

    private val expandRequestCancelListener = ActionListener { key, event ->
        setCancelledFlag(CanvasRequestType.ExpandRequest, true)
    }

    private val handwritingRequestEventListener = ActionListener { key, event ->
        // 取消状态置为false
        resetCancelledFlag(CanvasRequestType.HandWritingRequest)
        handleHandWritingRequest(event)
    }
    private val handwritingCancelListener = ActionListener { key, event ->
        setCancelledFlag(CanvasRequestType.HandWritingRequest, true)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, and the listener
     * properties are declared above this block, so they already exist when observeCanvasRequest
     * subscribes them. The cache is created after subscribing, and handlers reach it only through
     * safe calls.
     */
    init {
        requestV2 = CanvasRequestV2()
        observeCanvasRequest()
        initCanvasCache(context, editorContext)
    }

    /**
     * 处理描边分割请求
     */
    // 描边分割请求
    private fun handleContourRequest(event: Any?) {
        // Payloads that are not an ActionEvent are ignored. The request is sent only when an edit
        // image exists, and it is tagged with the part-redraw edit type.
        if (event !is ActionEvent) return
        // 获取当前编辑图片
        val image = canvasViewModel.getCurrentEditImage()
        // 获取当前工具信息
        val tool = getStatCanvasTool()
        // 发起描边分割请求
        if (image != null) {
            // The System.currentTimeMillis() value passed here comes back as startTime in
            // onResult, where stat subtracts it from the current time to get the reported
            // duration.
            requestV2?.requestContourSegmentation(
                tool, System.currentTimeMillis(), image,
                AIStudioEditType.AIStudioTypePartRedraw, this
            )
        }
    }

    /**
     * 处理全景分割请求
     */
    private fun handlePanoramaSegmentRequest(event: Any?) {
        if (event !is ActionEvent) return
        val segmentId = event.segmentId
        // A blank segment id ends the request here, before any cache lookup or network work.
        if (segmentId.isEmpty()) return
        // A cache hit needs both the mask path and the dotted-line mask path; if either is null or
        // empty, the code falls through to a fresh request.
        if (event.useCache) {
            val maskPath = mCanvasCache?.getSegmentMaskPath(segmentId)
            val dotLineMaskPath = mCanvasCache?.getSegmentDotLineMaskPath(segmentId)
            if (!maskPath.isNullOrEmpty() && !dotLineMaskPath.isNullOrEmpty()) {
                val segmentMapPath = mCanvasCache?.getSegmentMapPath(segmentId)
                // Cached results are posted as two events: first the mask together with the
                // segment map path, then the dotted-line mask.
                editorContext.eventStore.post(
                    ContextKeys.segmentMaskResult(),
                    AlgorithmResultHolder(null, null, maskPath, segmentMapPath)
                )
                editorContext.eventStore.post(
                    ContextKeys.segmentDotLineResult(),
                    AlgorithmResultHolder(null, null, dotLineMaskPath)
                )
                // This return skips the network request when the cache already has both paths.
                return
            }
        }
        // 获取当前编辑模式
        val mode = canvasViewModel.getCurrentEditMode()
        // 获取当前工具信息
        val tool = getStatCanvasTool()
        // 获取当前编辑图片
        val image = canvasViewModel.getCurrentEditImage()
        // 发起全景分割请求
        if (image != null) {
            // Algorithm.Context receives 60 * 1000, that is 60000, and the segment id is forwarded
            // together with the request type.
            requestV2?.requestPanoramaSegmentation(
                tool, System.currentTimeMillis(), image, this,
                mode, Algorithm.Context(60 * 1000), CanvasRequestType.SegmentRequest, segmentId
            )
        }
    }

    /**
     * 处理扩图请求
     */
    private fun handleExpandRequest(event: Any?) {
        if (event !is ActionEvent) return
        // 获取请求信息
        val requestItem = canvasViewModel.generateCanvasRequestItem()
        // 获取当前编辑图片
        val image = canvasViewModel.getCurrentEditImage()
        // 获取当前工具信息
        val tool = getStatCanvasTool()
        // 发起扩图请求
        if (image != null && requestItem != null) {
            // Expand needs both the image and a request item. Shape sizes and the angle are
            // truncated to Int, while the center keeps its float coordinates. For example, a shape
            // of 1080.7 by 720.2 becomes 1080 to 720, and an angle of 12.9 becomes 12.
            requestV2?.requestExpand(
                tool,
                System.currentTimeMillis(),
                image,
                requestItem.shape.x.toInt() to requestItem.shape.y.toInt(),
                requestItem.imageShape.x.toInt() to requestItem.imageShape.y.toInt(),
                requestItem.center.x to requestItem.center.y,
                requestItem.angle.toInt(),
                this
            )
        }
    }

    private fun handleHandWritingRequest(event: Any?) {
        if (event !is ActionEvent) return
        // 获取当前编辑图片
        val image = canvasViewModel.getCurrentEditImage()
        // 获取当前编辑模式
        val mode = canvasViewModel.getCurrentEditMode()
        // 获取当前图片URL
        val imgUrl = canvasViewModel.getInputImagePath()
        // 获取当前工具信息
        val tool = getStatCanvasTool()
        // 发起手写文字请求
        if (imgUrl != null && image != null) {
            // Handwriting passes 30 * 1000, that is 30000, where the other timed requests pass
            // 60000, and, like water mark, it also requires a non-null input image path.
            requestV2?.requestHandwritingMask(
                tool, System.currentTimeMillis(), image, mode,
                Algorithm.Context(30 * 1000), this, imgUrl
            )
        }
    }

    /**
     * 处理主体识别请求
     */
    private fun handleMainDetectRequest(event: Any?) {
        if (event !is ActionEvent) return
        // 获取当前编辑模式
        val mode = canvasViewModel.getCurrentEditMode()
        // 获取当前编辑图片
        val image = canvasViewModel.getCurrentEditImage()
        // 获取当前工具信息
        val tool = getStatCanvasTool()
        // 发起主体识别请求
        if (image != null) {
            // Main detect sends only the image and edit mode; it reads no request item or mask.
            requestV2?.requestMainDetect(
                tool, System.currentTimeMillis(), image, mode,
                Algorithm.Context(60 * 1000), this
            )
        }
    }

    /**
     * 处理抠图请求
     */
    private fun handleMattingRequest(event: Any?) {
        if (event !is ActionEvent) return
        // 获取当前编辑图片
        val image = canvasViewModel.getCurrentEditImage()
        // 获取请求信息
        val requestItem = canvasViewModel.generateCanvasRequestItem()
        // 获取当前工具信息
        val tool = getStatCanvasTool()
        // 发起抠图请求
        if (image != null) {
            // The user mask is optional: when there is no request item, null is sent for the mask
            // and the request still goes out.
            requestV2?.requestMatting(
                tool, System.currentTimeMillis(), image,
                requestItem?.userMaskBase64, this
            )
        }
    }

    /**
     * 处理去水印请求
     */
    private fun handleWaterMarkRequest(event: Any?) {
        if (event !is ActionEvent) return
        // 获取当前编辑图片
        val image = canvasViewModel.getCurrentEditImage()
        // 获取当前编辑模式
        val mode = canvasViewModel.getCurrentEditMode()
        // 获取当前图片URL
        val imgUrl = canvasViewModel.getInputImagePath()
        // 获取当前工具信息
        val tool = getStatCanvasTool()
        // 发起去水印请求
        if (image != null && imgUrl != null) {
            // Both the edit image and the input image path must be non-null, or nothing is sent
            // and no result event follows.
            requestV2?.requestWaterMask(
                tool, System.currentTimeMillis(), image, mode,
                Algorithm.Context(60 * 1000), this, imgUrl
            )
        }
    }

    /**
     * 处理标签获取请求
     */
    private fun handleFetchTagRequest(event: Any?) {
    }

    /**
     * 处理消除请求
     */
    private fun handleEliminateRequest(event: Any?) {
        if (event !is ActionEvent) return
        // 获取当前编辑图片
        val currentEditImage = canvasViewModel.getCurrentEditImage()
        // 获取请求信息
        val requestItem = canvasViewModel.generateCanvasRequestItem()
        // 获取当前工具信息
        val tool = getStatCanvasTool()
        // 发起消除请求
        if (currentEditImage != null) {
            // Erase sends both the water mask and the user mask from the request item, and either
            // may be null.
            requestV2?.requestErase(
                tool, System.currentTimeMillis(), currentEditImage,
                requestItem?.waterMaskBase64, requestItem?.userMaskBase64, this
            )
        }
    }

    /**
     * 处理局部重绘请求
     */
    private fun handleRedrawRequest(event: Any?) {
        // This handler proceeds only for a BackClickListener payload. It sends the payload's
        // maskPath together with the user mask from the request item.
        if (event !is BackClickListener) return
        // 获取当前编辑图片
        val image = canvasViewModel.getCurrentEditImage()
        // 获取请求信息
        val requestItem = canvasViewModel.generateCanvasRequestItem()
        // 获取当前工具信息
        val tool = getStatCanvasTool()
        // 发起局部重绘请求
        if (image != null) {
            requestV2?.requestRedraw(
                tool, System.currentTimeMillis(), image,
                requestItem?.userMaskBase64, event.maskPath, this
            )
        }
    }

    /**
     * 处理高清请求
     * 调用请求中心，发起高清请求
     */
    private fun handleResolutionRequest(event: Any?) {
        if (event !is ActionEvent) return
        // The resolution field is overwritten before any early return, so even a request that is
        // then rejected changes the level that stat later reports.
        resolution = convertResoltuionParm(event)
        // 获取当前编辑图片
        val image = canvasViewModel.getCurrentEditImage() ?: return
        val imgUrl = canvasViewModel.getInputImagePath()
        // 图片大小校验
        if (CanvasImageUtils.isFileSizeExceeded(imgUrl, 10F)) {
            // The size check runs on the input file path against 10F, the limit the message states
            // as 10MB. An oversize file posts ErrorInfo with code "-10" on the result key and
            // sends no request.
            editorContext.eventStore.post(
                ContextKeys.resolutionResult(),
                ErrorInfo("-10", "image is larger than 10MB.")
            )
            return
        }
        // 内存大小校验
        val bitmap = CanvasImageUtils.limitBitmapSize(image, 1F)
        // 获取当前工具信息
        val tool = getStatCanvasTool()
        // The bitmap sent is the one returned by limitBitmapSize(image, 1F), not necessarily the
        // original edit image.
        requestV2?.requestResolution(
            tool,
            System.currentTimeMillis(),
            bitmap,
            resolution,
            this
        )
    }

    /**
     * 将请求中的倍数转换为高清方案
     */
    private fun convertResoltuionParm(editEvent: ActionEvent): Resize.Resolution {
        // Reads the id of a dl.PanelConfig payload: "3x" and "4x" choose the higher levels. "2x",
        // any other id, a payload of another type and null data all fall back to HIGH_DEFINITION.
        return when ((editEvent.data as? dl.PanelConfig)?.id) {
            "2x" -> Resize.Resolution.HIGH_DEFINITION
            "3x" -> Resize.Resolution.FULL_HIGH_DEFINITION
            "4x" -> Resize.Resolution.ULTRA_HIGH_DEFINITION
            else -> Resize.Resolution.HIGH_DEFINITION
        }
    }

    /**
     * 将高清方案转换为统计参数
     */
    private fun convertResoltuionStatParam(resolution: Resize.Resolution): String {
        // Maps a level to its statistics label: FULL_HIGH_DEFINITION gives level_2,
        // ULTRA_HIGH_DEFINITION gives level_ai, and every other value, including HIGH_DEFINITION,
        // gives level_1.
        return when (resolution) {
            Resize.Resolution.FULL_HIGH_DEFINITION -> "level_2"
            Resize.Resolution.ULTRA_HIGH_DEFINITION -> "level_ai"
            else -> "level_1"
        }
    }

    /**
     * 处理安全策略校验请求
     */
    private fun handleSecurityCheckRequest(event: Any?) {
        if (event !is BookShelfFeedLoadCallback) return
        // chid is the tracker's session id and is sent with the security request.
        val chid = EditorStatTracker.sessionId
        // Uses the event's file id unless it is null or blank, then the editor state's last file
        // id, and finally an empty string.
        val fid = event.fileId?.takeIf { it.isNotBlank() } ?: editorContext.editorState.lastFileId ?: ""
        val tool = getStatCanvasTool()
        val image = canvasViewModel.getCurrentEditImage() ?: return
        // Unless the config is 1 the current image goes to the request as is. With it at 1 Glide
        // first loads it downsampled, with MaxSizeTransformation(480), and the request is sent
        // from the callback.
        if (CmsConfig.getInt("ai_studio_need_compress_security", 0) != 1) {
            // codeText is converted with toInt(), which throws NumberFormatException for
            // non-numeric text; nothing in this method catches it.
            requestV2?.requestSecurityCheck(
                tool, chid, fid, "", event.codeText.toInt(), image, this
            )
        } else {
            // The view model is captured here because inside the anonymous CustomTarget, this
            // would refer to the target rather than the listener.
            val listener = this
            Glide.with(context).asBitmap().load(image)
                .downsample(DownsampleStrategy.AT_MOST)
                .transform(MaxSizeTransformation(480))
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // On this path the request carries the downsampled bitmap from Glide, and
                        // it starts only once Glide delivers a loaded resource.
                        requestV2?.requestSecurityCheck(
                            tool, chid, fid, "", event.codeText.toInt(), resource, listener
                        )
                    }

                    // Left empty because the loaded bitmap is only passed on in onResourceReady
                    // and is not kept in any field.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }

    /**
     * 检查登录状态并执行操作
     */
    private fun checkLoginAndExecute(onSuccess: () -> Unit, onFailure: () -> Unit) {
        // The action runs inside LoginHelper's result callback, so the request starts only once a
        // login result is delivered, not synchronously with the event.
        LoginHelper.loginForResult { result ->
            if (result) {
                onSuccess()
            } else {
                onFailure()
            }
        }
    }

    /**
     *请求各种场景的结果回调函数
     *判断是否取消
     * 根据请求结果Code值，更新对应UI和业务数据
     * 发送统计数据
     */
    override fun onResult(
        prompt: String?,
        canvasTool: Int,
        startTime: Long,
        commitId: String,
        serverConsumption: Long,
        retUrl: String?,
        task: ImageProcessTask?,
        result: AlgorithmResult?,
        type: AIStudioEditType,
        canvasRequestType: CanvasRequestType,
        chid: String?
    ): Boolean {
        // 判断是否被取消
        if (isCancelled(canvasRequestType)) {
            // 处理被取消的请求
            Logger.info(TAG, "${type.name} result ignored due to cancellation")
            // 取消标志重置为false
            resetCancelledFlag(canvasRequestType)
            // The flag is cleared so that the next result of this type is delivered normally. true
            // is returned whether the result was ignored or handled.
            return true
        }
        // 根据结果码判断是否成功
        val ref = Ref.BooleanRef().apply {
            // Success requires a non-null result with code 0; a null result counts as a failure.
            element = result != null && result.code == 0
        }
        // 发送统计数据
        ThreadManager.post(2) {
            // Statistics are handed to ThreadManager.post rather than reported inline; the posted
            // block reads the success value from ref.
            stat(
                ref.element, startTime, canvasTool, type, result, retUrl,
                serverConsumption, prompt, canvasRequestType, chid
            )
        }
        // 处理不同类型的结果
        if (ref.element) {
            // 缓存结果
            mCanvasCache?.handleResult(commitId, canvasRequestType, task, result)
        } else {
            // 处理错误结果
            handleResultError(canvasRequestType, result)
        }
        return true
    }

    /**
     * The security-check callback skips the cancel flags entirely, because security requests have
     * no cancel key; it goes straight to validation.
     */
    override fun onResult(chid: String, json: JSONObject?) {
        Logger.info(TAG, "security onresult: $chid, $json")
        handleSecurityResult(chid, json)
    }

    /**
     * 设置取消标志
     */
    private fun setCancelledFlag(type: CanvasRequestType, isCancelled: Boolean) {
        // Every change is logged with the type name, which makes cancel and reset order visible in
        // logs.
        cancelledFlags[type] = isCancelled
        Logger.info(TAG, "${type.name} cancelled flag set to: $isCancelled")
    }

    /**
     * 检查是否被取消
     */
    private fun isCancelled(type: CanvasRequestType): Boolean {
        // A type that has never been requested or cancelled has no entry and counts as not
        // cancelled.
        return cancelledFlags[type] ?: false
    }

    /**
     * 重置取消标志为false
     */
    private fun resetCancelledFlag(type: CanvasRequestType) {
        cancelledFlags[type] = false
    }

    /**
     * 将CanvasRequestType转换为对应的ContextKeys
     */
    private fun convertRequestType(type: CanvasRequestType): String {
        // Maps a request type to the key used to report its failure. SegmentRequest maps to
        // segmentResult, not to the mask keys used on a cache hit. Types without a branch, such as
        // HandWritingRequest or FetchTag, log an error and return an empty string.
        return when (type) {
            CanvasRequestType.ExpandRequest -> ContextKeys.expandResult()
            CanvasRequestType.SegmentRequest -> ContextKeys.segmentResult()
            CanvasRequestType.ResolutionRequest -> ContextKeys.resolutionResult()
            CanvasRequestType.MainDetectRequest -> ContextKeys.mainDetectResult()
            CanvasRequestType.MattingRequest -> ContextKeys.mattingResult()
            CanvasRequestType.WaterMaskRequest -> ContextKeys.waterMarkResult()
            CanvasRequestType.RedrawRequest -> ContextKeys.redrawResult()
            CanvasRequestType.EliminateRequest -> ContextKeys.eliminateResult()
            CanvasRequestType.ContourSegmentationRequest -> ContextKeys.contourResult()
            // 在这里添加其他类型的转换
            else -> {
                Logger.e(TAG, "onResult: 未知类型错误")
                ""
            }
        }
    }

    /**
     * 处理结果错误
     */
    private fun handleResultError(type: CanvasRequestType, result: AlgorithmResult?) {
        val errorKey = convertRequestType(type)
        // Every failure posts a bare ActionEvent, carrying no code or message, on the key that
        // convertRequestType returns for the type.
        eventCenter.post(errorKey, ActionEvent())
    }

    /**
     * 获取当前工具信息
     */
    private fun getStatCanvasTool(): Int {
        // Derives a tool code from LNCanvasView.statList: 3 when both "wand" and "pen" are
        // present, 2 for pen only, 1 for wand only, and 4 when the list is empty or holds neither.
        // For example, ["pen", "eraser"] gives 2.
        val mStatList = LNCanvasView.statList
        if (mStatList.isEmpty()) {
            return 4
        }
        val containsWand = mStatList.contains("wand")
        val containsPen = mStatList.contains("pen")
        return if (containsPen && containsWand) {
            3
        } else if (containsPen) {
            2
        } else if(containsWand) {
            1
        } else {
            4
        }
    }

    /**
     * 统计数据
     */
    private fun stat(
        isSuccess: Boolean,
        startTime: Long,
        canvasTool: Int,
        type: AIStudioEditType,
        result: AlgorithmResult?,
        retUrl: String?,
        serverConsumption: Long,
        prompt: String?,
        canvasRequestType: CanvasRequestType,
        chid: String?
    ) {
        // Each branch needs both the edit type and the request type to match. Results outside the
        // five listed pairs, such as segmentation or main detect, produce no statistics. Duration
        // is the current time minus the request's startTime.
        when {
            // 消除算法统计
            type == AIStudioEditType.AIStudioTypeEliminate && canvasRequestType == CanvasRequestType.EliminateRequest -> {
                EditorStatTracker.exposeEliminateResult(
                    canvasTool,
                    isSuccess,
                    type,
                    result?.errorMessage,
                    result?.code ?: 0,
                    System.currentTimeMillis() - startTime,
                    retUrl,
                    result?.originalImageUrl,
                    serverConsumption,
                    prompt,
                    chid
                )
            }
            // 高清算法统计
            type == AIStudioEditType.AIStudioTypeSuperResolution && canvasRequestType == CanvasRequestType.ResolutionRequest -> {
                // The level label comes from the resolution field, which holds the level of the
                // latest resolution request.
                EditorStatTracker.exposeClearResult(
                    isSuccess,
                    convertResoltuionStatParam(resolution),
                    type,
                    result?.errorMessage,
                    result?.code ?: 0,
                    System.currentTimeMillis() - startTime,
                    retUrl,
                    result?.originalImageUrl,
                    serverConsumption,
                    prompt,
                    chid
                )
            }
            // 扩图算法统计
            type == AIStudioEditType.AIStudioTypeExpand && canvasRequestType == CanvasRequestType.ExpandRequest -> {
                val mStatList = LNCanvasView.expandStatList
                // Only the first entry of expandStatList is reported, or an empty string when the
                // list is empty.
                EditorStatTracker.exposeExpandResult(
                    isSuccess,
                    (if (mStatList.isEmpty()) "" else mStatList[0]),
                    type,
                    result?.errorMessage,
                    result?.code ?: 0,
                    System.currentTimeMillis() - startTime,
                    retUrl,
                    result?.originalImageUrl,
                    serverConsumption,
                    prompt,
                    chid
                )
            }
            // 抠图算法统计
            type == AIStudioEditType.AIStudioTypeMatting && canvasRequestType == CanvasRequestType.MattingRequest -> {
                EditorStatTracker.reportMatResult(
                    canvasTool,
                    isSuccess,
                    type,
                    result?.errorMessage,
                    result?.code ?: 0,
                    System.currentTimeMillis() - startTime,
                    retUrl,
                    result?.originalImageUrl,
                    serverConsumption,
                    prompt,
                    chid
                )
            }
            // 局部重绘算法统计
            type == AIStudioEditType.AIStudioTypePartRedraw && canvasRequestType == CanvasRequestType.RedrawRequest -> {
                EditorStatTracker.exposeCreateStatus(
                    canvasTool,
                    isSuccess,
                    type,
                    result?.errorMessage,
                    result?.code ?: 0,
                    System.currentTimeMillis() - startTime,
                    retUrl,
                    result?.originalImageUrl,
                    serverConsumption,
                    prompt,
                    chid
                )
            }
        }
    }

    /**
     * 判断是否跳过安全策略校验，跳过时直接通知校验通过
     */
    private fun disableSecurityCheck(): Boolean {
        // A config value of 1 treats the check as disabled and posts success at once. The caller
        // must return after a true result, as handleSecurityResult does, so that only one result
        // is posted.
        val disable = CmsConfig.getInt("enable_aistudio_edit_securitycheck", 0) == 1
        if (disable) {
            notifySecurityResult(true, 0)
        }
        return disable
    }

    /**
     * 处理安全策略校验结果
     */
    private fun handleSecurityResult(chid: String, json: JSONObject?) {
        // The checks run in a fixed order: disabled switch, missing JSON, code 1007, any other
        // non-zero code, then the auth data.
        try {
            if (disableSecurityCheck()) return
            if (json == null) {
                handleNullJson()
                return
            }
            // Code 1007 is tested before the generic non-zero branch; a generic non-zero code
            // would show the check card instead.
            if (json.optInt("code") == 1007) {
                handleCode1007()
                return
            }
            if (json.optInt("code") != 0) {
                notifySecurityShow()
                return
            }
            handleValidJson(chid, json)
        } catch (e: Throwable) {
            // Any Throwable lands here, including a failed decrypt or a null dereference in
            // handleValidJson. Failure with -1 is posted only when this config is 1, its default;
            // otherwise no result is posted.
            if (CmsConfig.getInt("aistudio_securitycheck_errcall2", 1) == 1) {
                notifySecurityResult(false, -1)
            }
        }
    }

    /**
     * 当json为空时调用
     */
    private fun handleNullJson() {
        // A force-call value of 1 turns a missing response into success. Otherwise failure with -1
        // is posted when errcall1 is 1, its default, and nothing is posted when it is any other
        // value.
        if (CmsConfig.getInt("aistudio_securitycheck_force_call", 0) == 1) {
            notifySecurityResult(true, 0)
            return
        }
        if (CmsConfig.getInt("aistudio_securitycheck_errcall1", 1) == 1) {
            notifySecurityResult(false, -1)
        }
    }

    /**
     * 当code等于1007时调用
     */
    private fun handleCode1007() {
        // The outcome depends only on config: a value of 1, the default, posts success, and any
        // other value posts failure. Either way the error code is 0.
        notifySecurityResult(CmsConfig.getInt("aistudio_securitycheck_big", 1) == 1, 0)
    }

    /**
     * 当json不为空且code等于0时调用
     */
    private fun handleValidJson(chid: String, json: JSONObject) {
        val dataJson = json.optJSONObject("data")
        // A missing data object or an empty auth string shows the check card instead of passing.
        val auth = dataJson?.optString("auth")
        if (auth.isNullOrEmpty()) {
            notifySecurityShow()
            return
        }
        val decrypt = EncryptHelper.decrypt(auth!!)
        // The decrypted text is split on ampersands and empty pieces are dropped, so "abc&&123"
        // yields ["abc", "123"]. A null from decrypt throws at !! and is handled by the catch in
        // handleSecurityResult.
        val parts = decrypt!!.split("&").filter { it.isNotEmpty() }
        // Fewer than two parts, such as a decrypted "abc" with no expiry field, counts as invalid
        // and shows the card.
        if (parts.size <= 1) {
            notifySecurityShow()
            return
        }
        val id = parts[0]
        val expireTimeStr = parts[1]
        // An expiry that cannot be parsed becomes 0, which the check below treats as never
        // expiring.
        val expireTime = expireTimeStr.toLongOrNull() ?: 0
        // The first part must equal chid, and the expiry must be 0 or less or not yet past. For
        // example, "abc&0" with chid "abc" passes, while "abc&1" fails because the time 1 has
        // already passed.
        val isValid = id == chid && (expireTime <= 0 || expireTime >= System.currentTimeMillis())
        if (isValid) {
            notifySecurityResult(true, 0)
        } else {
            notifySecurityShow()
        }
    }

    /**
     * 发送安全策略校验结果
     */
    private fun notifySecurityResult(result: Boolean, errCode: Int) {
        // The result and error code are sent as strings in the third and fourth constructor
        // arguments; for example, true and 0 become "true" and "0".
        editorContext.eventStore.post(
            ContextKeys.securityCheckResult(), BookShelfFeedLoadCallback(
                null, null, result.toString(), errCode.toString()
            )
        )
    }

    /**
     * 显示安全校验卡片
     */
    private fun notifySecurityShow() {
        // The show event is posted first, then a failure result with code 0, so listeners receive
        // both, in that order.
        editorContext.eventStore.post(ContextKeys.securityCheckShow(), BookShelfFeedLoadCallback())
        notifySecurityResult(false, 0)
    }
}
