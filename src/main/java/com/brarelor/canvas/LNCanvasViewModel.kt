package com.brarelor.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout
import com.brarelor.AIStudioMainConfig
import com.brarelor.AsCanvasBridgeImpl
import com.brarelor.canvas.request.CanvasRequestViewModel
import com.brarelor.canvas.utils.CanvasImageUtils
import com.brarelor.canvas.utils.CanvasToolConfigModel
import com.brarelor.canvas.utils.FileUtil
import com.brarelor.panel.edit.viewmodel.CanvasViewModel
import com.brarelor.utils.MainThreadChecker
import com.talvovex.eventbus.AsEventBus
import com.talvovex.eventbus.EventNameRegistry
import com.talvovex.eventbus.EventSubscriber
import app.clouddrive3.CacheKeyGlideUrl as CloudDriveGlideUrl
import com.talvovex.home.HomeUrlModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bririlin.kmp_ai_studio.image_editor.context.ActionContext
import com.bririlin.kmp_ai_studio.image_editor.context.ActionEvent
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.AlgorithmResultHolder
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.DraftContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContextStore
import com.bririlin.kmp_ai_studio.image_editor.context.EditorDefaultState
import com.bririlin.kmp_ai_studio.image_editor.context.ImageImmediateEvent
import com.bririlin.kmp_ai_studio.image_editor.context.LoadStateEvent
import com.bririlin.kmp_ai_studio.image_editor.context.StringEvent
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditCommitV3
import com.bririlin.kmp_ai_studio.image_editor.render.layout.LayoutNode
import com.uc.util.base.thread.ThreadManager
import com.alrivik.feature.quamera.tools.func.ColorResolver
import cms.CmsConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.log.DelegatingLogger
import result.Result2
import com.bririlin.kmp_ai_studio.image_editor.context.BookShelfFeedLoadCallback as SecurityResult
import validation.UrlValidator
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/*
 * 画布 ViewModel：监听编辑器事件中心的事件，并驱动 LNCanvasContentView 绘制。
 */
class LNCanvasViewModel(
    private val context: Context,
    private val editorContext: EditorContext,
    private val parentView: FrameLayout,
    private val mInputConfig: AIStudioMainConfig? = null,
) : EventSubscriber<Any>, SurfaceTextureCallback {

    private val TAG = "LNCanvasViewModel"
    /**
     * Glide callbacks and the scaling threads below are not on the UI thread, so view calls that
     * must run on the main looper are posted through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Captured once at construction; every addListener and sendEvent in this class, including
     * those made through eventCenter(), goes to this same store.
     */
    private val mEventCenter = editorContext.getEventCenter()

    /**
     * Stays null until the loading view succeeds and again after release; every use goes through
     * ?., so an event that arrives outside that window is silently dropped instead of reaching a
     * view.
     */
    internal var canvasView: LNCanvasContentView? = null
    /**
     * Created in the loading-success callback with the same parentView that hosts the canvas
     * content view.
     */
    private var waitingViewModel: CanvasViewModel? = null

    private var mCanvasToolConfig: com.brarelor.canvas.utils.CanvasToolConfigModel? = null
    private var mLoadingController: LNCanvasLoadingView? = null
    /**
     * Built in the last init block with this view model as its third argument, whatever the
     * outcome of the loading view.
     */
    private var mCanvasRequest: com.brarelor.canvas.request.CanvasRequestViewModel? = null
    /**
     * Filled from the route data by initInputConfig, then overwritten by updateImagePath whenever
     * a generation result arrives, so after an erase or expand it holds the result URL rather than
     * the user's input.
     */
    private var mInputImagePath: String? = null
    /**
     * Set in setupCanvas to whichever route or history path started the first non-cloud load;
     * generation results do not change it, so it keeps pointing at the starting image.
     */
    private var mOriginalImagePath: String? = null
    /**
     * URL of the current history label, read only when the route carries no image path;
     * setupCanvas loads it only if mInputImagePath is blank.
     */
    private var mFidImagePath: String? = null
    /**
     * Written only by updateImagePath, so it stays null until the first generation result and
     * afterwards holds the most recent result URL.
     */
    private var mFinalImagePath: String? = null
    private var mFileCache: FileUtil? = null
    private var mSecurityResult: SecurityResult? = null
    /**
     * Byte size of the most recently loaded image source, written from Glide callbacks on whatever
     * thread they run; 0 means unknown, and a failed cache-file lookup also resets it to 0.
     */
    private var fileSizeBytes: Long = 0

    /**
     * Recorded from the initModeKey event before the canvas view exists and applied by
     * setupCanvas; later mode changes go to the view directly through handleUpdateMode.
     */
    private var initMode: AIStudioEditType = AIStudioEditType.AIStudioTypeNull
    /**
     * Kept current by initToolConfigListener on every updateToolConfigKey event, not only the
     * first, so each later setupCanvas call on a successful load uses the latest config.
     */
    private var initToolConfig: AICanvasToolConfig = AICanvasToolConfig()
    /**
     * Set by an initWaterMarkKey event and consumed by editorSetupOrRequest, which re-sends that
     * event once the image is ready and then clears the flag.
     */
    private var isInitWaterMarkRequest = false
    private var isInitMainDetectRequest = false
    /**
     * This flag and isCompareType0Handled let handleCompareImage notice when both the type 1 and
     * the type 0 compare events have been seen, in either order, and then reset both for the next
     * pair.
     */
    private val isCompareType1Handled = AtomicBoolean(false)
    private var isCompareType0Handled = AtomicBoolean(false)

    /**
     * Last model path pushed to the canvas; both refresh paths compare against it so an unchanged
     * or empty path does not trigger another skin segmentation pass.
     */
    private var lastLhtnModelsPath: String = ""

    /**
     * Seeds the value before any refresh event arrives, so a refresh that reports the same path as
     * at construction does nothing.
     */
    init {
        lastLhtnModelsPath = LNCanvasNativeHelper.getLightningModelResourcePath()
    }

    /**
     * Runs after the path fields above have been initialized, so the paths it assigns are not
     * overwritten by their null initializers.
     */
    init {
        initInputConfig()
    }

    /**
     * The route's image path wins; only when it is null or empty is the current history commit
     * inspected. For example, a route path of "" with a HistoryLabel commit sets mFidImagePath to
     * that label's URL, while any other commit type leaves it unchanged.
     */
    fun initInputConfig() {
        mInputImagePath = mInputConfig?.routeData?.getImagePath()
        if (mInputImagePath == null || mInputImagePath?.isEmpty() == true) {
            val imageDraft = editorContext.getHistory().currentEditCommit
            if (imageDraft is EditCommitV3.HistoryLabel) {
                mFidImagePath = imageDraft.getImageUrl()
            }
        }
    }

    /**
     * Returns the inner LNCanvasView held by the content view, or null before creation or after
     * release.
     */
    fun getCanvasView(): LNCanvasView? {
        return canvasView?.getCanvasView()
    }

    /**
     * Called only from the block posted after setupCanvas, so these handlers start receiving
     * events after the initial load has been started. updateToolConfigKey is also registered in
     * observerInitViewModel, so from here on one such event both refreshes initToolConfig and
     * pushes the config to the view.
     */
    private fun observeViewModel(){
        Unit.apply {
            mEventCenter.addListener(ContextKeys.updateModeKey(), updateModeEventListener)
            mEventCenter.addListener(ContextKeys.updateToolConfigKey(), updateToolConfigEventListener)
            mEventCenter.addListener(ContextKeys.updateImageKey(), updateImageEventListener)
            mEventCenter.addListener(ContextKeys.panoramaRespondKey(), panoramaRespondEventListener)
            mEventCenter.addListener(ContextKeys.panoramaDotLineRespondKey(), panoramaDotLineRespondEventListener)
            mEventCenter.addListener(ContextKeys.expandRespondKey(), expandRespondEventListener)
            mEventCenter.addListener(ContextKeys.resolutionRespondKey(), resolutionRespondEventListener)
            mEventCenter.addListener(ContextKeys.eliminateRespondKey(), eliminateRespondEventListener)
            mEventCenter.addListener(ContextKeys.mattingRespondKey(), mattingRespondEventListener)
            mEventCenter.addListener(ContextKeys.redrawRespondKey(), redrawRespondEventListener)
            mEventCenter.addListener(ContextKeys.contourRespondKey(), contourRespondEventListener)
            mEventCenter.addListener(ContextKeys.watermarkRespondKey(), watermarkRespondEventListener)
            mEventCenter.addListener(ContextKeys.handWritingRespondKey(), handWritingRespondEventListener)
            mEventCenter.addListener(ContextKeys.undoUserActionKey(), undoUserActionEventListener)
            mEventCenter.addListener(ContextKeys.redoUserActionKey(), redoUserActionEventListener)
            mEventCenter.addListener(ContextKeys.mainDetectRespondKey(), mainDetectRespondEventListener)
            mEventCenter.addListener(ContextKeys.compareImageKey(), compareImageEventListener)
            mEventCenter.addListener(ContextKeys.rotateKey(), rotateEventListener)
            mEventCenter.addListener(ContextKeys.orientKey(), orientEventListener)
            mEventCenter.addListener(ContextKeys.waterMaskShowKey(), waterMaskShowListener)
            mEventCenter.addListener(ContextKeys.waterMaskHideKey(), waterMaskHideListener)
            mEventCenter.addListener(ContextKeys.humanMaskShowKey(), humanMaskShowListener)
            mEventCenter.addListener(ContextKeys.humanMaskHideKey(), humanMaskHideListener)
            mEventCenter.addListener(ContextKeys.handWritingMaskShowKey(), handWritingMaskShowListener)
            mEventCenter.addListener(ContextKeys.handWritingMaskHideKey(), handWritingMaskHideListener)
            mEventCenter.addListener(ContextKeys.updateImageImmediateKey(), updateImageImmediate)
            mEventCenter.addListener(ContextKeys.clipKey(), handleClipEventListener)
            mEventCenter.addListener(ContextKeys.panoramaDotLineShowKey(), panoramaDotLineShowL)
            mEventCenter.addListener(ContextKeys.panoramaDotLineHideKey(), panoramaDotLineHideL)
            mEventCenter.addListener(ContextKeys.clearMaskDataKey(), clearMaskDataL)
            mEventCenter.addListener(ContextKeys.changeActionModeKey(), changeActionModeL)
        }

    }

    /**
     * Each listener is held in a field and registered in observeViewModel; the lambda ignores the
     * key and passes the payload to a handler that checks its type before using it.
     */
    private val contourRespondEventListener = ActionListener { _, event ->
        handleContourRespond(event)
    }

    private val handWritingRespondEventListener = ActionListener { _, event ->
        handleHandWritingRespond(event)
    }
    /**
     * 处理编辑模式更新事件（根据 panelId 切换编辑模式）
     */
    private val updateModeEventListener = ActionListener { _, event ->
        handleUpdateMode(event)
    }

    /**
     * 处理工具配置更新事件
     */
    private val updateToolConfigEventListener = ActionListener { _, event ->
        handleUpdateToolConfig(event)
    }

    /**
     * 处理更新图片事件
     */
    private val updateImageEventListener = ActionListener { _, event ->
        handleUpdateImage(event)
    }

    /**
     * 处理全景分割结果的事件，更新画布的分割遮罩
     */
    private val panoramaRespondEventListener = ActionListener { _, event ->
        handlePanoramaRespond(event)
    }
    /**
     * 处理全景分割线结果的事件，显示分割虚线到画布中
     */
    private val panoramaDotLineRespondEventListener = ActionListener { _, event ->
        handlePanoramaDotLineRespond(event)
    }

    /**
     * 处理扩图结果的事件，加载图片生成结果
     */
    private val expandRespondEventListener = ActionListener { _, event ->
        handleExpandRespond(event)
    }

    /**
     * 处理高清结果的事件，加载图片生成结果
     */
    private val resolutionRespondEventListener = ActionListener { _, event ->
        handleResolutionRespond(event)
    }

    /**
     * Erase results share the path of the other generation results and replace the whole canvas
     * image.
     */
    private val eliminateRespondEventListener = ActionListener { _, event ->
        handleEliminateRespond(event)
    }

    /**
     * Matting results also go through handleGenerateResult rather than updating a mask.
     */
    private val mattingRespondEventListener = ActionListener { _, event ->
        handleMattingRespond(event)
    }

    /**
     * Partial redraw results replace the canvas image in the same way as erase and expand.
     */
    private val redrawRespondEventListener = ActionListener { _, event ->
        handleRedrawRespond(event)
    }

    /**
     * Water-mark detection produces a mask file, which is read into the canvas water mask rather
     * than replacing the image.
     */
    private val watermarkRespondEventListener = ActionListener { _, event ->
        handleWatermarkRespond(event)
    }

    /**
     * 撤销用户操作的事件
     */
    private val undoUserActionEventListener = ActionListener { _, event ->
        handleUndoUserAction(event)
    }
    /**
     * 重做用户操作的事件
     */
    private val redoUserActionEventListener = ActionListener { _, event ->
        handleRedoUserAction(event)
    }
    /**
     * 处理自动抠图结果的事件
     */
    private val mainDetectRespondEventListener = ActionListener { _, event ->
        handleMainDetectRespond(event)
    }
    /**
     * 处理界面图片对比事件
     */
    private val compareImageEventListener = ActionListener { _, event ->
        handleCompareImage(event)
    }

    /**
     * 处理界面旋转更新事件
     */
    private val rotateEventListener = ActionListener { _, event ->
        handleRotate(event)
    }
    /**
     * 处理界面正反转更新事件
     */
    private val orientEventListener = ActionListener { _, event ->
        handleOrient(event)
    }
    /**
     *  展示水印遮罩
     */
    private val waterMaskShowListener = ActionListener { _, event ->
        handleWaterMaskShow()
    }

    /**
     *  隐藏水印遮罩
     */
    private val waterMaskHideListener = ActionListener { _, event ->
        handleWaterMaskHide()
    }
    /**
     *  展示人像遮罩
     */
    private val humanMaskShowListener = ActionListener { _, event ->
        handleHumanMaskShow()
    }

    /**
     *  隐藏人像遮罩
     */
    private val humanMaskHideListener = ActionListener { _, event ->
        handleHumanMaskhide()
    }
    /**
     *  展示涂鸦遮罩
     */
    private val handWritingMaskShowListener = ActionListener { _, event ->
        handleHandWritingMaskShow()
    }
    /**
     *  隐藏涂鸦遮罩
     */
    private val handWritingMaskHideListener = ActionListener { _, event ->
        handleHandWritingMaskHide()
    }
    /**
     * 处理图片更新事件，立即执行
     */
    private val updateImageImmediate = ActionListener { _, event ->
        if (event is ImageImmediateEvent) {
            // The image must be a Bitmap or the cast throws; the listener is cast with as?, so a
            // listener of another type is passed on as null.
            handleUpdateImageImmediate(event.getImage() as Bitmap, event.getListener() as? RequestListener<Bitmap>)
        }
    }
    /**
     * 处理裁切
     */
    private val handleClipEventListener = ActionListener { _, event ->
        handleClipEvent(event)
    }

    /**
     *  展示分割线遮罩
     */
    private val panoramaDotLineShowL = ActionListener { _, event ->
        canvasView?.apply {
            // Shows the segmentation dashed line without changing any mask data.
            showSegmentDotLine(true)
        }
    }

    /**
     *  隐藏分割线遮罩
     */
    private val panoramaDotLineHideL = ActionListener { _, event ->
        canvasView?.apply {
            // Hides the dashed line; the mask data stays in the view.
            showSegmentDotLine(false)
        }
    }

    private val clearMaskDataL = ActionListener { _, event ->
        canvasView?.apply {
            // Clears every mask the view holds, with no payload needed.
            clearAllMask()
        }
    }

    private val changeActionModeL = ActionListener { _, event ->
        if(event is StringEvent){
            // Only StringEvent payloads are honoured; their string value is passed unchanged as
            // the new action mode.
            canvasView?.changeActionMode(event.getValue())
        }

    }


    /**
     * Listener for the first non-cloud load started by setupCanvas. On failure it emits
     * imageLoadFailedKey with the exception and returns false, so Glide still runs its normal
     * failure handling; on success it sets up the canvas and records the source file size.
     */
    private val imageLoadListener = object : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap?>,
            isFirstResource: Boolean
        ): Boolean {
            // The raw GlideException, possibly null, is the event payload so subscribers can
            // inspect the cause.
            eventCenter().sendEvent(ContextKeys.imageLoadFailedKey(), e)
            handleImageLoadFailed(e)
            return false
        }

        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap?>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // The data source name ends up as the editorSetupKey payload; a null source becomes an
            // empty string.
            val dataSourceStr = dataSource?.toString() ?: ""
            handleImageLoadSuccess(resource,dataSourceStr)

            // 获取并设置图片文件大小
            try {
                // 首先尝试从model直接获取URL字符串
                val url = when (model) {
                    is String -> {
                        // 如果已经是http链接，直接使用
                        if (model.startsWith("http://") || model.startsWith("https://")) {
                            model
                        } else {
                            null
                        }
                    }

                    is HomeUrlModel -> model.toString()
                    is GlideUrl -> model.toString()
                    is CloudDriveGlideUrl -> model.toString()
                    else -> {
                        null
                    }
                }

                // 对于本地文件路径
                val localPath = when (model) {
                    is String -> {
                        if (url == null || url.isEmpty()) {
                            model
                        } else {
                            null
                        }
                    }

                    is File -> model.absolutePath
                    else -> model.toString()
                }

                // Network images are sized by asking Glide for the cached file; the callback runs
                // later, so fileSizeBytes is updated asynchronously and becomes 0 if the file
                // request fails.
                if (url != null) {
                    // 如果是网络URL，使用自定义方法计算文件大小
                    getCachedFilePathWithSize(url) { filePath, size ->
                        try {
                            this@LNCanvasViewModel.fileSizeBytes = size
                        } catch (e: Throwable) {
                            DelegatingLogger.instance.error("ImageSize", "Error in getCachedFilePathWithSize callback", e)
                        }
                }
                } else if (localPath != null && localPath.isNotEmpty()) {
                    // 如果是本地文件，直接获取文件大小
                    val file = File(localPath)
                    if (file.exists()) {
                        this@LNCanvasViewModel.fileSizeBytes = file.length()
                    }
                }
            } catch (e: Throwable) {
                DelegatingLogger.instance.error("ImageSize", "Unexpected error in onResourceReady file size detection", e)
            }
            // Returning true tells Glide this listener handled the resource, so the canvas is
            // driven only from handleImageLoadSuccess.
            return true
        }
    }

    /**
     * Counts failures across every listener made by createCloudBigImageLoadListener, so preview
     * and big-image failures add to the same total.
     */
    private var cloudDriveImageFailCount = AtomicInteger(0)

    /**
     * 创建大图加载监听器
     * @param isPreview 是否是预览图
     * @param isSingleLoad 是否需要单独加载大图
     * @param onSuccess 加载成功回调
     * @param onFailed 加载失败回调
     */
    private fun createCloudBigImageLoadListener(
        isPreview: Boolean,
        isSingleLoad: Boolean = false,
        onSuccess: ((Bitmap) -> Unit)? = null,
        onFailed: ((GlideException?) -> Unit)? = null
    ) = object : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            // The read-increment-write runs under the view model's lock so two failing requests
            // cannot both read the same count. With a preview and a big image both failing, the
            // second failure reaches 2 and reports; a single-load request reports on its first
            // failure.
            synchronized(this@LNCanvasViewModel){
                val failCount =  cloudDriveImageFailCount.get() + 1
                cloudDriveImageFailCount.set(failCount)
                Log.e("as_cloud_alvania", "cloudDriveImageFailCount:$failCount")
                if (failCount >= 2 || isSingleLoad) {
                    mEventCenter.sendEvent(ContextKeys.imageLoadFailedKey(), e)
                    handleImageLoadFailed(e)
                }
            }
            // The caller's failure callback runs on every failure, even when the shared threshold
            // has not been reached.
            onFailed?.invoke(e)
            return false
        }

        override fun onResourceReady(
            resource: Bitmap,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Canvas setup or replacement is decided first; the size detection below only updates
            // fileSizeBytes.
            handleImageLoadCloudDriveSuccess(resource, isPreview, dataSource?.toString() ?: "")

            // Any exception while working out the size is swallowed, so a size problem never
            // affects the already-started canvas update or the onSuccess callback.
            runCatching {
                val localPath = when (model) {
                    null -> {
                        null
                    }

                    is String -> {
                        if (model.isNotBlank()) {
                            model
                        } else {
                            null
                        }
                    }

                    is File -> model.absolutePath
                    else -> model.toString()
                }

                // Cloud-drive models are sized by fetching the same model as a file through Glide,
                // and other models fall back to the local path computed above.
                when (model) {
                    is CloudDriveGlideUrl -> {
                        val realUrl = model
                        getCachedFilePathWithSize(realUrl) { _, size -> runCatching { fileSizeBytes = size } }
                    }

                    else -> {
                        if (localPath?.isNotEmpty() == true) {
                            val file = File(localPath)
                            if (file.exists()) {
                                fileSizeBytes = file.length()
                            }
                        }
                    }
                }
            }

            // Runs after the canvas work has been handed to its thread, not after the canvas has
            // been updated.
            onSuccess?.invoke(resource)
            return true
        }
    }

    // 添加一个标记，确保云盘图片只加载一次
    val isInitCloudDriveImage = AtomicBoolean(false)

    // 添加一个标记，确保云盘图片只初始化画布一次
    val isCloudDriveSetupCanvas = AtomicBoolean(false)

    /**
     * Default listener without a render callback, used by generation results and immediate
     * updates; handleUpdateImage replaces it only for the duration of one call.
     */
    private var handleUpdateImageListener = getImageLoadListener()

    /**
     * Asks the view for the resized bitmap, saves it locally and emits clipResultKey with the
     * saved URL; a null bitmap ends the clip without any event, and the float map is not used.
     */
    private fun handleClipEvent(event: Any?) {
        canvasView?.generateResizeRequest(listener = object :
            GenerateResizeListener {
            override fun onUpdateBitmap(bitmap: Bitmap?, maps: HashMap<String, Float>) {
                if (bitmap == null) {
                    return
                }
                val imageUrl = CanvasImageUtils.saveBitmapToLocal(context, bitmap)
                eventCenter().sendEvent(
                    ContextKeys.clipResultKey(),
                    AlgorithmResultHolder(imageUrl=imageUrl)
                )
            }
        })
    }

    /**
     * Type 1 loads the given image and shows it as the comparison; any other type marks the type 0
     * side. When both flags are set, the view gets a 1×1 bitmap for type 0 and both flags reset.
     * For example, 1 then 0 after loading gives compareImage(1, image) and then compareImage(0,
     * 1×1); if 0 arrives before the load finishes, the reset happens in the load callback.
     * onComplete is invoked on every path.
     */
    private fun handleCompareImage(event: Any?) {
        if (event is ActionContext) {
            val compareType = event.getCompareType().toInt()
            if (compareType == 1) {
                CanvasImageUtils.getImageFromUrl(
                    context,
                    event.getImageUrl(),
                    object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap?>,
                            isFirstResource: Boolean
                        ): Boolean {
                            // A failed load still counts as the type 1 side being handled, so a
                            // pending type 0 event can complete the pair.
                            handleImageLoadFailed(e)
                            isCompareType1Handled.set(true)
                            if (isCompareType0Handled.get()) {
                                isCompareType1Handled.set(false)
                                isCompareType0Handled.set(false)
                            }
                            event.getOnComplete().invoke()
                            return false
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            model: Any,
                            target: Target<Bitmap?>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            canvasView?.compareImage(compareType, resource)
                            isCompareType1Handled.set(true)

                            if (isCompareType0Handled.get()) {
                                // The type 0 reset is posted to the main handler, so it runs after
                                // this callback returns and after the type 1 image set just above.
                                mainHandler.post {
                                    canvasView?.compareImage(
                                        0,
                                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                                    )
                                }
                                isCompareType1Handled.set(false)
                                isCompareType0Handled.set(false)
                            }
                            event.getOnComplete().invoke()
                            return true
                        }
                    })
            } else {
                // The incoming compareType, not a literal 0, is passed to the view here, so any
                // non-1 value reaches compareImage as it arrived.
                isCompareType0Handled.set(true)
                if (isCompareType1Handled.get()) {
                    canvasView?.compareImage(
                        compareType,
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                    )
                    isCompareType1Handled.set(false)
                    isCompareType0Handled.set(false)
                }
                event.getOnComplete().invoke()
            }
        }
    }

    private fun handleContourRespond(event: Any?) {
        if (event is AlgorithmResultHolder) {
            handleContourResult(event)
        }
    }

    /**
     * Reads the result file's bytes on the calling thread and hands only the view update to the
     * main thread.
     */
    private fun handleContourResult(contourResp: AlgorithmResultHolder) {
        val byteArray = CanvasImageUtils.getByteFromLocalUrl(contourResp.getResultUrl())
        mainHandler.post {
            canvasView?.updateEdgeMask(byteArray)
        }
    }

    private fun handleEliminateRespond(event: Any?) {
        if (event is AlgorithmResultHolder) {
            handleEliminateResult(event)
        }
    }

    private fun handleEliminateResult(contourResp: AlgorithmResultHolder) {
        handleGenerateResult(contourResp)
    }

    private fun handleExpandRespond(event: Any?) {
        if (event is AlgorithmResultHolder) {
            handleExpandResultLogic(event)
        }
    }

    private fun handleExpandResultLogic(contourResp: AlgorithmResultHolder) {
        handleGenerateResult(contourResp)
    }

    /**
     * Records the result URL as both input and final path before loading starts, so getFinalPath
     * reports it even if the load fails. A null URL is stored as "" while the loader receives the
     * null.
     */
    private fun handleGenerateResult(contourResp: AlgorithmResultHolder) {
        updateImagePath(contourResp.getResultUrl().orEmpty())
        CanvasImageUtils.getImageFromUrl(
            context,
            contourResp.getResultUrl(),
            handleUpdateImageListener
        )
    }

    /**
     * High-resolution results replace the canvas image like every other generation result.
     */
    private fun handleHDResult(contourResp: AlgorithmResultHolder) {
        handleGenerateResult(contourResp)
    }

    private fun handleHandWritingMaskHide() {
        canvasView?.hideHandWriting()
    }

    private fun handleHandWritingMaskShow() {
        canvasView?.showHandWriting()
    }

    private fun handleHandWritingRespond(event: Any?) {
        if (event is AlgorithmResultHolder) {
            handleHandWritingResult(event)
        }
    }

    /**
     * Same read-then-post pattern as the contour result, feeding the hand-writing mask.
     */
    private fun handleHandWritingResult(contourResp: AlgorithmResultHolder) {
        val byteArray = CanvasImageUtils.getByteFromLocalUrl(contourResp.getResultUrl())
        mainHandler.post {
            canvasView?.updateHandWritingMask(byteArray)
        }
    }

    private fun handleHumanMaskShow() {
        canvasView?.showHumanMask()
    }

    private fun handleHumanMaskhide() {
        canvasView?.hideHumanMask()
    }

    /**
     * 处理云盘图片加载成功
     */
    private fun handleImageLoadCloudDriveSuccess(
        resource: Bitmap,
        isPreview: Boolean,
        dataSource: String
    ) {
        // Once the big image is in place, every later cloud success, preview or big, is ignored.
        if (isInitCloudDriveImage.get()) {
            DelegatingLogger.instance.info("as_cloud_alvania", "已经加载完成，直接返回")
            return
        }
        // Scaling runs on a new thread, and runCatching drops any failure silently: unlike
        // handleImageLoadSuccess, no failure handling follows a scaling error.
        Thread {
            runCatching {
                val original = CanvasImageUtils.scaleImage(resource, 2048)
                mainHandler.post {
                    // If the preview arrives first it sets up the canvas, and the big image later
                    // replaces it through updateCanvasImage; a preview arriving after setup is not
                    // drawn.
                    if (isCloudDriveSetupCanvas.compareAndSet(false, true)) {
                        canvasView?.setupCanvas(original, initToolConfig)
                    } else {
                        if (!isPreview) {
                            //兜底
                            updateCanvasImage(original, hashMapOf())
                        }
                    }
                    // Progress "2" is sent for each cloud success that gets this far, so a preview
                    // followed by a big image sends it twice.
                    eventCenter().sendEvent(ContextKeys.loadStateKey(), LoadStateEvent(progress = "2"))
                    if (!isPreview) {
                        DelegatingLogger.instance.info("as_cloud_alvania", "origin已经加载完成")
                        isInitCloudDriveImage.set(true)
                        // Big-image success both ends further cloud handling and signals editor
                        // setup.
                        editorSetupOrRequest(dataSource)
                    } else {
                        DelegatingLogger.instance.info("as_cloud_alvania", "preview已经加载完成")
                        // The coroutine only posts back to the main handler, so
                        // editorSetupOrRequest runs in a later main-loop message than the
                        // preview's canvas setup.
                        CoroutineScope(Dispatchers.IO).launch {
                            mainHandler.post {
                                editorSetupOrRequest(dataSource)
                            }
                        }
                    }
                }
            }

        }.start()
    }

    /**
     * Only logs; callers that need to inform subscribers send their own failure events before
     * calling this.
     */
    private fun handleImageLoadFailed(e: GlideException?) {
        DelegatingLogger.instance.warn(TAG, "cacheExpandResult error:" + e?.message)
    }

    /**
     * 处理图片加载成功
     */
    private fun handleImageLoadSuccess(resource: Bitmap, dataSource: String) {
        // Unlike the cloud path, each success here calls setupCanvas again and re-runs
        // editorSetupOrRequest; a scaling error logs and goes to handleImageLoadFailed with no
        // exception.
        Thread {
            try {
                val original = CanvasImageUtils.scaleImage(resource, 2048)
                mainHandler.post {
                    canvasView?.setupCanvas(original, initToolConfig)
                    eventCenter().sendEvent(ContextKeys.loadStateKey(),LoadStateEvent(progress = "2"))
                    editorSetupOrRequest(dataSource)
                }
            } catch (e: Exception) {
                DelegatingLogger.instance.info(TAG, "scaleImage error: ${e.message}")
                mainHandler.post {
                    handleImageLoadFailed(null)
                }
            }
        }.start()
    }

    /**
     * handleUpdateMode calls with a smart-cast ActionEvent, so Kotlin picks the more specific
     * overload below; initModeListener passes the untyped payload and lands here, only storing the
     * mode for setupCanvas.
     */
    private fun handleInitMode(event: Any?) {
        if (event is ActionEvent) {
            initMode = convertPanelIdToType(event)
        }
    }

    /**
     * Applies the mode to the live view at once instead of storing it.
     */
    private fun handleInitMode(event: ActionEvent) {
        val type = convertPanelIdToType(event)
        canvasView?.initWithMode(type)
    }

    /**
     * Payloads other than EditorDefaultState leave the stored config unchanged.
     */
    private fun handleInitToolConfig(event: Any?) {
        if (event is EditorDefaultState) {
            initToolConfig = convertPanelIdToConfig(event)
        }
    }

    private fun handleMainDetectRespond(event: Any?) {
        if (event is AlgorithmResultHolder) {
            handleMainDetectResult(event)
        }
    }

    /**
     * Reads the main-body mask bytes on the calling thread and applies them on the main thread.
     */
    private fun handleMainDetectResult(mainDetectResp: AlgorithmResultHolder) {
        val byteArray = CanvasImageUtils.getByteFromLocalUrl(mainDetectResp.getResultUrl())

        mainHandler.post {
            canvasView?.updateSmartMainBodyMask(byteArray)
        }
    }

    private fun handleMattingRespond(event: Any?) {
        if (event is AlgorithmResultHolder) {
            handleMattingResult(event)
        }
    }

    private fun handleMattingResult(contourResp: AlgorithmResultHolder) {
        handleGenerateResult(contourResp)
    }

    /**
     * Passes the tool config value unchanged as the flip setting.
     */
    private fun handleOrient(event: Any?) {
        if (event is EditorDefaultState) {
            canvasView?.orientView(event.getToolConfig())
        }
    }

    /**
     * Dashed-line results add a dashed mask instead of replacing the segmentation mask.
     */
    private fun handlePanoramaDotLineRespond(event: Any?) {
        if (event is AlgorithmResultHolder) {
            handleSegmentDotLineResult(event)
        }
    }

    private fun handlePanoramaRespond(event: Any?) {
        if (event is AlgorithmResultHolder) {
            handleSegmentResult(event )
        }
    }

    /**
     * The string value is handed to the view unchanged, so its format is whatever the view expects
     * for redo.
     */
    private fun handleRedoUserAction(action: Any?) {
        if (action is StringEvent) {
            canvasView?.redoUserAction(action.getValue())
        }
    }

    private fun handleRedrawRespond(event: Any?) {
        if (event is AlgorithmResultHolder) {
            handleRedrawResult(event)
        }
    }

    private fun handleRedrawResult(contourResp: AlgorithmResultHolder) {
        handleGenerateResult(contourResp)
    }

    private fun handleResolutionRespond(event: Any?) {
        if (event is AlgorithmResultHolder) {
            handleHDResult(event)
        }
    }

    /**
     * The tool config value is converted with toInt before being passed as the rotation.
     */
    private fun handleRotate(event: Any?) {
        if (event is EditorDefaultState) {
            canvasView?.rotateView(event.getToolConfig().toInt())
        }
    }

    /**
     * Unlike the other mask results, this calls the view directly on the current thread; null
     * bytes skip the update.
     */
    private fun handleSegmentDotLineResult(contourResp: AlgorithmResultHolder) {
        val byteArray = CanvasImageUtils.getByteFromLocalUrl(
                    contourResp.getResultUrl()
            )
        byteArray?.let {
            canvasView?.addDashedMask(it)
        }
    }

    /**
     * The view is updated only when the converted map is non-null; the mask bytes are passed even
     * if they are null.
     */
    private fun handleSegmentResult(contourResp: AlgorithmResultHolder) {
        val byteArray = CanvasImageUtils.getByteFromLocalUrl(contourResp.getResultUrl())

        val mapLong = CanvasImageUtils.getMapFromLocalUrl(contourResp.getMapUrl())
        // 转换为 HashMap<Int, Int>
        val mapFloat = CanvasImageUtils.convertHashMap(mapLong)

        mapFloat?.let {
            canvasView?.updateSegmentMask(byteArray, it)
        }
    }

    /**
     * Converts the event in the same way as the initial config, then pushes it to the live view.
     */
    private fun handleToolConfigLogic(event: EditorDefaultState) {
        val config = convertPanelIdToConfig(event)
        canvasView?.canvasToolConfigDidUpdate(config)
    }

    /**
     * Mirrors redo: the StringEvent value goes to the view unchanged.
     */
    private fun handleUndoUserAction(action: Any?) {
        if (action is StringEvent) {
            canvasView?.undoUserAction(action.getValue())
        }
    }

    /**
     * Without a render callback the shared default listener is used. With one, a listener carrying
     * the callback is swapped in, the load is started with it, and the default is restored
     * straight away; the load keeps the listener instance it was given, so the callback still
     * fires later.
     */
    private fun handleUpdateImage(event: Any?) {
        if (event is DraftContext) {
            if (event.getRenderCallback() == null) {
                CanvasImageUtils.getImageFromUrl(
                    context,
                    event.getImageUrl(),
                    handleUpdateImageListener
                )
            } else {
                handleUpdateImageListener = getImageLoadListener(event.getRenderCallback())
                CanvasImageUtils.getImageFromUrl(
                    context,
                    event.getImageUrl(),
                    handleUpdateImageListener
                )
                handleUpdateImageListener = getImageLoadListener()
            }
        }
    }

    // 直接使用 Glide 加载 Bitmap
    private fun handleUpdateImageImmediate(bitmap: Bitmap, listener: RequestListener<Bitmap>?) {
        // Glide loads from the in-memory bitmap; the caller's listener is added before the default
        // one, so both are notified, and the returned future is not awaited.
        Glide.with(context)
            .asBitmap()
            .load(bitmap)
            .addListener(listener)
            .addListener(handleUpdateImageListener)
            .submit()
    }

    /**
     * Non-ActionEvent payloads are ignored.
     */
    private fun handleUpdateMode(event: Any?) {
        if (event is ActionEvent) {
            handleInitMode(event)
        }
    }

    /**
     * 处理更新工具配置
     */
    private fun handleUpdateToolConfig(eventContext: Any?) {
        // Non-EditorDefaultState payloads are ignored.
        if (eventContext is EditorDefaultState) {
            handleToolConfigLogic(eventContext)
        }
    }

    /**
     * Hides the water mask; the mask data stays in the view.
     */
    private fun handleWaterMaskHide() {
        canvasView?.hideWaterMask()
    }

    /**
     * Shows the water mask the view already holds.
     */
    private fun handleWaterMaskShow() {
        canvasView?.showWaterMask()
    }

    private fun handleWatermarkRespond(event: Any?) {
        if (event is AlgorithmResultHolder) {
            handleWatermarkResult(event )
        }
    }

    /**
     * Same read-then-post pattern, feeding the water mask.
     */
    private fun handleWatermarkResult(contourResp: AlgorithmResultHolder) {
        val byteArray = CanvasImageUtils.getByteFromLocalUrl(contourResp.getResultUrl())
        mainHandler.post {
            canvasView?.updateWaterMask(byteArray)
        }
    }

    /**
     * Creates the file helper once during construction with the same context and editor context.
     */
    private fun initFileCache(context: Context, editorContext: EditorContext) {
        mFileCache = FileUtil(context, editorContext)
    }

    /**
     * Builds the waiting view model on parentView, the same view that hosts the canvas content
     * view.
     */
    private fun initLottieViewModel(context: Context, editorContext: EditorContext, canvasView: FrameLayout) {
        waitingViewModel = CanvasViewModel(context, editorContext, canvasView)
    }

    /**
     * The payload is ignored; only the flag is raised, for editorSetupOrRequest to handle.
     */
    private fun initMainDetectRequest(event: Any?) {
        isInitMainDetectRequest = true
    }

    /**
     * The payload is ignored; the request is re-sent by editorSetupOrRequest once an image is
     * ready.
     */
    private fun initWaterMarkRequest(event: Any?) {
        isInitWaterMarkRequest = true
    }

    /**
     * Runs synchronously in the loading-success callback, before the posted setupCanvas, so the
     * initial mode, config and request flags can be captured before they are read. It also
     * subscribes this object to the two named event buses handled in onEvent.
     */
    private fun observerInitViewModel() {

        mEventCenter.addListener(ContextKeys.initModeKey(), initModeListener)
        mEventCenter.addListener(ContextKeys.updateToolConfigKey(), initToolConfigListener)
        mEventCenter.addListener(ContextKeys.initMainDetectKey(), initMainDetectListener)
        mEventCenter.addListener(ContextKeys.initWaterMarkKey(), initWaterMarkListener)
        mEventCenter.addListener(ContextKeys.modelPathRefreshKey(), initModelPathRefreshListener)
        AsEventBus.getOrCreateBus<Any>(EventNameRegistry.instance.eventSecond).register(this)
        AsEventBus.getOrCreateBus<Any>(EventNameRegistry.instance.eventThird).register(this)

    }

    /**
     * These listener fields are declared before the init block that calls observerInitViewModel,
     * so they are already initialized when that block runs.
     */
    private val initModeListener = ActionListener { _, event ->
        handleInitMode(event)
    }

    private val initToolConfigListener = ActionListener { _, event ->
        handleInitToolConfig(event)
    }

    private val initMainDetectListener = ActionListener { _, event ->
        initMainDetectRequest(event)
    }

    private val initWaterMarkListener = ActionListener { _, event ->
        initWaterMarkRequest(event)
    }

    /*
     * 模型资源路径变化时，更新画布的磨皮分割模型路径并重新处理。
     */
    private val initModelPathRefreshListener = ActionListener { _, _ ->
        val lhtnModelPath = LNCanvasNativeHelper.getLightningModelResourcePath()
        if (lhtnModelPath.isNotEmpty() && lhtnModelPath != lastLhtnModelsPath) {
            lastLhtnModelsPath = lhtnModelPath
            canvasView?.getCanvasView()?.setSkinSegmentModelPath(lhtnModelPath)
            canvasView?.getCanvasView()?.processSkinSegment()
        }
    }

    /**
     * The canvas is built only if the loading view reports success; otherwise canvasView stays
     * null and every canvas handler does nothing. Inside the callback, the content view is added
     * and the init-stage listeners are registered at once, while setup, the surface callback and
     * the working listeners wait for the posted block.
     */
    init {
        mLoadingController = LNCanvasLoadingView(context).apply {
            show { isSuccess ->
                if (isSuccess) {
                    parentView.let { view ->
                        canvasView = LNCanvasContentView(context, view, editorContext)
                        canvasView?.let { view.addView(it) }
                        // Posting to the new view delays setup until after it has been added to
                        // parentView, and observeViewModel runs only after setupCanvas has started
                        // the first load.
                        canvasView?.post {
                            canvasView?.setupCanvasView(parentView)
                            setupCanvas()
                            canvasView?.setSurfaceTextureCallback(this@LNCanvasViewModel)
                            observeViewModel()
                        }
                        observerInitViewModel()
                        initLottieViewModel(context, editorContext, view)
                    }
                }
            }
        }

        // Constructed regardless of the loading result and after show has been called.
        mCanvasRequest = CanvasRequestViewModel(context, editorContext, this)
        mCanvasToolConfig = CanvasToolConfigModel()
        initFileCache(context, editorContext)
    }

    /**
     * eventSecond reloads the skin segmentation model when its path changes; eventThird replaces
     * the edit image without drawing, taking either a bare Bitmap or UpdateCanvasImageData with a
     * callback. Other payloads and keys are ignored.
     */
    override suspend fun onEvent(key: String, event: Any) {
        if (key == EventNameRegistry.instance.eventSecond) {
            val lhtnModelPath = LNCanvasNativeHelper.getLightningModelResourcePath()
            if (lhtnModelPath.isNotEmpty() && lhtnModelPath != lastLhtnModelsPath) {
                lastLhtnModelsPath = lhtnModelPath
                canvasView?.getCanvasView()?.setSkinSegmentModelPath(lhtnModelPath)
                canvasView?.getCanvasView()?.processSkinSegment()
            }
        } else if (key == EventNameRegistry.instance.eventThird) {
            if (event is Bitmap) {
                updateCanvasImageWithoutDraw(event)
            } else if (event is AsCanvasBridgeImpl.UpdateCanvasImageData) {
                updateCanvasImageWithoutDraw(event.bitmap, event.callback)
            }
        }
    }

    /**
     * Applies the stored mode and config first, then chooses the image source. The cloud path is
     * used only when checkNeedCloudLoad passes and the route's image path is non-blank, and it
     * returns early, so mOriginalImagePath stays unset for cloud images. Otherwise the route path,
     * then the history label URL, is loaded with imageLoadListener.
     */
    private fun setupCanvas() {
        canvasView?.initWithMode(initMode)
        canvasView?.canvasToolConfigDidUpdate(initToolConfig)
        //初始化图片数据
        if (checkNeedCloudLoad()) {
            val imageUrl = mInputConfig?.routeData

            if (imageUrl != null) {
                val inputImagePath = imageUrl.getImagePath()
                if (!inputImagePath.isNullOrBlank()) {
                    val previewImagePath = imageUrl.previewUrl
                    val isPrivate = !previewImagePath.isNullOrBlank()
                    // A non-blank preview URL marks a private image. With the literal path
                    // faker_url there is no real big image, so the preview URL itself is loaded as
                    // the only image with single-load reporting: its first failure is reported.
                    if (isPrivate && inputImagePath == "faker_url") {
                        val name = imageUrl.previewUrl ?: "faker_url"
                        CanvasImageUtils.getImageFromCloudDrive(context, name, imageUrl.getFileId() ?: "", createCloudBigImageLoadListener(
                            isPreview = false,
                            isSingleLoad = true
                        ))
                        setBackgroundColor()
                    } else if (isPrivate) {
                        // Preview and big image are started together and raced; the shared failure
                        // count reports only after two failures.
                        CanvasImageUtils.getImageFromCloudDrive(
                            context,
                            previewImagePath,
                            imageUrl.getFileId() ?: "",
                            createCloudBigImageLoadListener(isPreview = true, isSingleLoad = false)
                        )

                        // 永远使用大图并且尽量加载成功的先显示在画布上
                        val saveFileName = "big_${imageUrl.getFileId() ?: ""}"
                        CanvasImageUtils.getImageFromCloudDrive(
                            context, inputImagePath, saveFileName, createCloudBigImageLoadListener(
                                isPreview = false,
                                isSingleLoad = false,
                            )
                        )
                        setBackgroundColor()
                    } else {
                        // 单图加载：不需要预览图，直接加载大图
                        val saveFileName = "big_${imageUrl.getFileId() ?: ""}"
                        // With no preview only the big image is requested, so single-load
                        // reporting makes its first failure visible.
                        CanvasImageUtils.getImageFromCloudDrive(
                            context, inputImagePath, saveFileName, createCloudBigImageLoadListener(
                                isPreview = false,
                                isSingleLoad = true,
                            )
                        )
                        setBackgroundColor()
                    }
                    return
                }
            }
        }

        // A network URL goes through getImageFromNetUrl and anything else through
        // getImageFromUser; either way the original path records the input.
        if (!mInputImagePath.isNullOrBlank()) {
            if (UrlValidator.isNetUrl(mInputImagePath!!)) {
                CanvasImageUtils.getImageFromNetUrl(
                    context,
                    mInputImagePath!!,
                    imageLoadListener
                )
            } else {
                CanvasImageUtils.getImageFromUser(
                    context,
                    mInputImagePath!!,
                    imageLoadListener
                )
            }
            mOriginalImagePath = mInputImagePath
        } else if (mFidImagePath.isNullOrBlank()) {
        } else {
            mOriginalImagePath = mFidImagePath
            CanvasImageUtils.getImageFromNetUrl(
                context,
                mFidImagePath!!,
                imageLoadListener
            )
        }
        setBackgroundColor()
    }

    fun applyLayout(
        node: LayoutNode?,
        resultCallback: ((Result2<String>) -> Unit)?,
    ) {
    }

    /**
     * Closes the loading view whatever state it is in.
     */
    fun closeLoadingView() {
        //兜底关闭loading view
        mLoadingController?.forceClose()
    }

    /**
     * Formats the colour as eight hex digits in ARGB order; for example opaque white 0xFFFFFFFF,
     * which is -1 as an Int, becomes "#FFFFFFFF", since %X prints negative Ints as their unsigned
     * bit pattern.
     */
    fun colorToHexString(color: Int): String {
        return "#%08X".format(color)
    }

    fun generateCanvasRequestItem(): AIStudioRequestItem? {
        return canvasView?.generateCanvasRequestItem()
    }

    fun getCanvasContentView(): LNCanvasContentView? {
        return canvasView
    }

    /**
     * Null when the view has not been created or has been released.
     */
    fun getCurrentEditImage(): Bitmap? {
        return canvasView?.currentEditImage()
    }

    /*
     获取当前的编辑类型
     */
    fun getCurrentEditMode(): AIStudioEditType {
        // Falls back to AIStudioTypeNull when no view exists.
        return canvasView?.getCurrentEditType() ?: AIStudioEditType.AIStudioTypeNull
    }

    /**
     * 获取当前编辑图片的文件大小（MB）
     */
    fun getCurrentEditingImageFileSizeInMB(): Float {
        // Divides by 1024 twice in float arithmetic; for example 3,145,728 bytes gives 3072 KB and
        // then 3.0 MB, while an unknown size of 0 returns 0.
        return if (fileSizeBytes > 0) {
            val fileSizeKB = (fileSizeBytes / 1024.0f)
            val fileSizeMB = fileSizeKB / 1024.0f
            fileSizeMB
        } else {
            0.0f
        }
    }

    /**
     * Null until a generation result has gone through updateImagePath.
     */
    fun getFinalPath(): String? {
        return mFinalImagePath
    }

    /**
     * Loads with every disk cache strategy enabled and reports only through the listener, since
     * the future returned by submit is discarded.
     */
    fun getImageFromUrl(context: Context, url: String?, listener: RequestListener<Bitmap>) {
        Glide.with(context)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .load(url)
            .addListener(listener)
            .submit()
    }

    fun getInputImagePath(): String? {
        // Prefers the current input path, which is the latest generation result once one has
        // arrived, and otherwise returns the history label URL.
        return if (mInputImagePath.isNullOrBlank()) mFidImagePath else mInputImagePath
    }

    fun getOriginalPath(): String? {
        return mOriginalImagePath
    }

    fun getToolConfig(): AICanvasToolConfig {
        // Without a view a fresh default config is returned rather than null.
        return canvasView?.getToolConfig() ?: AICanvasToolConfig()
    }

    /**
     * The canvas callbacks below carry no data of their own and are re-emitted as empty
     * ActionEvents under their matching keys.
     */
    override fun onCanvasLongPress() {
        mEventCenter.sendEvent(ContextKeys.canvasLongPressKey(), ActionEvent())
    }

    override fun onCanvasLongPressUp() {
        mEventCenter.sendEvent(ContextKeys.canvasLongPressUpKey(), ActionEvent())
    }

    override fun onCanvasViewClick() {
        mEventCenter.sendEvent(ContextKeys.canvasViewClickKey(), ActionEvent())
    }

    override fun onCanvasViewDidUpdate(dirty: Boolean) {
        // The dirty flag travels as the string "true" or "false".
        mEventCenter.sendEvent(ContextKeys.canvasViewDidUpdateKey(), StringEvent(dirty.toString()))
    }

    override fun onCanvasViewTouchBeg() {
        mEventCenter.sendEvent(ContextKeys.canvasTouchBeginKey(), ActionEvent())
    }

    override fun onHumanMaskState(state: Int) {
    }

    override fun onSurfaceTextureReady() {
    }

    override fun onUserAction(json: String) {
        // The user-action JSON is forwarded unchanged as a StringEvent.
        mEventCenter.sendEvent(ContextKeys.userActionKey(), StringEvent(json))
    }

    /**
     * Releases and drops the view; afterwards every canvas-bound handler becomes a no-op because
     * each call goes through canvasView?.
     */
    fun release() {
        canvasView?.release()
        canvasView = null
    }

    /**
     * Resolves the named colour and passes it to the view as a hex string built by
     * colorToHexString.
     */
    fun setBackgroundColor() {
        val backgroundColor = ColorResolver.getColor("ai_editor_white")
        val backgroundColorStr = colorToHexString(backgroundColor)
        canvasView?.setBackgroundColor(backgroundColorStr)
    }

    fun setBottomMargin(bottomMargin: Int) {
        canvasView?.setBottomMargin(bottomMargin)
    }

    fun setTopMargin(topMargin: Int) {
        canvasView?.setTopMargin(topMargin)
    }

    // 抽成方法，避免加载完成后执行两次
    internal fun editorSetupOrRequest(dataSource: String?) {
        // Each pending request flag is cleared as soon as its event is sent, so repeated calls
        // re-send only editorSetupKey.
        if (isInitWaterMarkRequest) {
            mEventCenter.sendEvent(ContextKeys.initWaterMarkKey(), ActionEvent())
            isInitWaterMarkRequest = false
        }

        if (isInitMainDetectRequest) {
            mEventCenter.sendEvent(ContextKeys.initMainDetectKey(), ActionEvent())
            isInitMainDetectRequest = false
        }

        // The data source name, possibly empty, is the payload for subscribers deciding how to set
        // up.
        mEventCenter.sendEvent(ContextKeys.editorSetupKey(), dataSource)
    }

    private fun eventCenter(): EditorContextStore {
        return mEventCenter
    }

    private fun convertPanelIdToType(event: ActionEvent?): AIStudioEditType {
        // Maps a panel id to an edit type. A null event, null id or unknown id yields
        // AIStudioTypeNull, and the five beauty_ ids and plain beauty all map to
        // AIStudioTypeBEAUTY.
        when (event?.getPanelId()) {
            "erase" -> {
                return AIStudioEditType.AIStudioTypeEliminate
            }
            "matting" -> {
                return AIStudioEditType.AIStudioTypeMatting
            }
            "super_resolution" -> {
                return AIStudioEditType.AIStudioTypeSuperResolution
            }
            "edit" -> {
                return AIStudioEditType.AIStudioTypeResult
            }
            "expand" -> {
                return AIStudioEditType.AIStudioTypeExpand
            }
            "beauty_makeup" -> return AIStudioEditType.AIStudioTypeBEAUTY
            "beauty_reshape" -> return AIStudioEditType.AIStudioTypeBEAUTY
            "beauty_smooth" -> return AIStudioEditType.AIStudioTypeBEAUTY
            "beauty_whiten" -> return AIStudioEditType.AIStudioTypeBEAUTY
            "beauty_oneclickeffect" -> return AIStudioEditType.AIStudioTypeBEAUTY
            "color" -> return AIStudioEditType.AIStudioTypeCOLOR
            "text" -> return AIStudioEditType.AIStudioTypeTEXT
            "beauty" -> return AIStudioEditType.AIStudioTypeBEAUTY
            "filter" -> return AIStudioEditType.AIStudioTypeFILTER
            "resize" -> return AIStudioEditType.AIStudioTypeResize
            "rotate" -> return AIStudioEditType.AIStudioTypeRotate
            "redraw" -> return AIStudioEditType.AIStudioTypePartRedraw
            "mosaic" -> return AIStudioEditType.AIStudioTypeMOSAIC
            "quick_export" -> return AIStudioEditType.AIStudioTypeQuickExport
            else -> {}
        }
        return AIStudioEditType.AIStudioTypeNull
    }

    private fun convertPanelIdToConfig(event: EditorDefaultState): AICanvasToolConfig {
        // Copies tool name and config straight from the event into a new object, so the stored
        // config is not shared with the event.
        val aiCanvasToolConfig = AICanvasToolConfig()
        aiCanvasToolConfig.toolName = event.getToolName()
        aiCanvasToolConfig.toolConfig = event.getToolConfig()
        
        // 没有面板配置时使用默认的ToolExtra
        val dataLightning = event.getPanelConfig()
        // Uses the 1440 × 1440 default both when there is no panel config and when it has no tool
        // extra.
        val extra = dataLightning?.getToolExtra() ?:"1440 \u00D7 1440"
        aiCanvasToolConfig.toolExtra = extra
        return aiCanvasToolConfig
    }

    /**
     * 获取网络图片的缓存文件路径和大小（byte）
     * @param url 图片网络 url
     * @param callback 缓存文件路径和大小的回调
     */
    private fun getCachedFilePathWithSize(url: String, callback: (String, Long) -> Unit) {
        // Asks Glide to fetch the URL as a file, which for a network URL is the cached download,
        // and reports its absolute path and length. A failed request or a file error reports an
        // empty path and 0, which callers store as the size.
        Glide.with(context)
            .asFile()
            .load(url)
            .into(object : CustomTarget<File>() {
                override fun onResourceReady(
                    resource: File,
                    transition: com.bumptech.glide.request.transition.Transition<in File>?
                ) {
                    try {
                        val filePath = resource.absolutePath
                        val fileSize = if (filePath.isNotEmpty()) File(filePath).length() else 0L
                        callback(filePath, fileSize)
                    } catch (e:Throwable){
                        // 捕获文件操作异常，避免崩溃
                        DelegatingLogger.instance.error("ImageSize", "Error getting file size", e)
                        callback("", 0L)
                    }
                }

                // Nothing is held from the file, so clearing needs no cleanup.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback("", 0L)
                }
            })
    }

    /**
     * Same as the String overload, but passes the cloud-drive model itself to Glide rather than
     * its string form.
     */
    private fun getCachedFilePathWithSize(cloudDriveGlideUrl: CloudDriveGlideUrl, callback: (String, Long) -> Unit) {
        Glide.with(context)
            .asFile()
            .load(cloudDriveGlideUrl)
            .into(object : CustomTarget<File>() {
                override fun onResourceReady(
                    resource: File,
                    transition: com.bumptech.glide.request.transition.Transition<in File>?
                ) {
                    try {
                        val filePath = resource.absolutePath
                        val fileSize = if (filePath.isNotEmpty()) File(filePath).length() else 0L
                        callback(filePath, fileSize)
                    } catch (e:Throwable){
                        // 捕获文件操作异常，避免崩溃
                        DelegatingLogger.instance.error("ImageSize", "Error getting file size", e)
                        callback("", 0L)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    callback("", 0L)
                }
            })
    }

    /**
     * On success the canvas image is replaced through updateCanvasImage rather than set up again.
     * The callback then gets a path: for http models the cached file path from a second, file-only
     * Glide request, which can be "" if that request fails, and otherwise the model's string form.
     * On failure updateImageFailedKey is sent and false returned so Glide continues its normal
     * failure handling.
     */
    private fun getImageLoadListener(onRenderImageCallBack: ((String) -> Unit)? = null): RequestListener<Bitmap> {
        return object : RequestListener<Bitmap> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Bitmap?>,
                isFirstResource: Boolean
            ): Boolean {
                handleImageLoadFailed(e)
                mEventCenter.sendEvent(ContextKeys.updateImageFailedKey(), ActionEvent())
                return false
            }

            override fun onResourceReady(
                resource: Bitmap,
                model: Any,
                target: Target<Bitmap?>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                updateCanvasImage(resource, hashMapOf())
                var isUrl = false;
                // The http prefix check already covers https, so the second test never changes the
                // result.
                if(model is String && (
                        (model as String).startsWith("http") || (model as String).startsWith("https")
                    )
                ){
                    isUrl = true
                }
                if(!isUrl && model is HomeUrlModel){
                    val modelUrl = model.toString()
                    if((modelUrl.startsWith("http") || modelUrl.startsWith("https"))){
                        isUrl = true
                    }
                }
                if(!isUrl && model is GlideUrl){
                    val modelUrl = (model as GlideUrl).toString()
                    if((modelUrl.startsWith("http") || modelUrl.startsWith("https"))){
                        isUrl = true
                    }
                }
                if(isUrl){
                    // 网络图片：回调缓存文件路径
                    getCachedFilePathWithSize(model.toString()) { filePath, _ ->
                        onRenderImageCallBack?.invoke(filePath)
                    }
                    return true
                } else {
                    onRenderImageCallBack?.invoke(model.toString())
                }
                return true
            }
        }
    }

    /**
     * True only when the route has a non-blank file id and the remote switch, which defaults to
     * true, is on. A null file id makes the safe call yield null, and null != false is true, so it
     * returns false, as does "".
     */
    private fun checkNeedCloudLoad(): Boolean {
        return when {
            mInputConfig?.routeData?.getFileId()?.isBlank() != false -> {
                false
            }
            // 读取云控开关
            !CmsConfig.getBoolean("cms_as_editor_preview_enable", true) -> {
                false
            }
            else -> {
                true
            }
        }
    }

    // 等比缩放到长边不超过 2048
    private fun scaleImage(originImage: Bitmap): Bitmap {
        val width = originImage.width
        val height = originImage.height
        if (width <= 2048 && height <= 2048) {
            return originImage
        }
        val maxSize = 2048f
        val scale = minOf(maxSize / width, maxSize / height)
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        return Bitmap.createBitmap(originImage, 0, 0, width, height, matrix, true)
    }

    /**
     * Scales on a new thread and posts the view update to the main thread; a null bitmap ends the
     * thread at once, and scaling errors are only logged.
     */
    private fun updateCanvasImage(bitmap: Bitmap?,maps: HashMap<String, Float>) {
        Thread {
            if (bitmap == null) return@Thread
            // 给大图缩放图片:long|short 2048
            try {
                val original = CanvasImageUtils.scaleImage(bitmap, 2048)
                mainHandler.post {
                    canvasView?.updateEditImage(original,maps)
                }
            } catch (e: Exception) {
                DelegatingLogger.instance.info(TAG, "updateCanvasImage: ${e.message}")
            }
        }.start()
    }

    /**
     * Scales on a new thread, then calls the no-draw update directly if the checker reports the
     * main thread and otherwise hops through ThreadManager.runOnMainThread.
     */
    private fun updateCanvasImageWithoutDraw(bitmap: Bitmap?) {
        Thread {
            if (bitmap == null) return@Thread
            // 给大图缩放图片:long|short 2048
            try {
                val original = CanvasImageUtils.scaleImage(bitmap, 2048)
                if (MainThreadChecker.isMainThread()) {
                    canvasView?.updateEditImageWithoutDraw(original, hashMapOf(), null)
                } else {
                    ThreadManager.runOnMainThread {
                        canvasView?.updateEditImageWithoutDraw(original, hashMapOf(), null)
                    }
                }
            } catch (e: Exception) {
                DelegatingLogger.instance.info(TAG, "updateCanvasImage: ${e.message}")
            }
        }.start()
    }

    /**
     * Same as the overload above, but forwards the caller's callback to the view.
     */
    private fun updateCanvasImageWithoutDraw(bitmap: Bitmap?, callback: ((String, String) -> Unit)?) {
        Thread {
            if (bitmap == null) return@Thread
            // 给大图缩放图片:long|short 2048
            try {
                val original = CanvasImageUtils.scaleImage(bitmap, 2048)
                if (MainThreadChecker.isMainThread()) {
                    canvasView?.updateEditImageWithoutDraw(original, hashMapOf(), callback)
                } else {
                    ThreadManager.runOnMainThread {
                        canvasView?.updateEditImageWithoutDraw(original, hashMapOf(), callback)
                    }
                }
            } catch (e: Exception) {
                DelegatingLogger.instance.info(TAG, "updateCanvasImage: ${e.message}")
            }
        }.start()
    }

    /**
     * Keeps the input and final paths equal to the latest result, which is why getInputImagePath
     * stops returning the history label URL after any result.
     */
    private fun updateImagePath(imagePath: String) {
        mInputImagePath = imagePath
        mFinalImagePath = imagePath
    }
}
