/*
 * Shows a sent video message as a cover image sized from the upload's cover dimensions, with a
 * circular upload progress ring, a duration label, and either a retry icon or an audit error group
 * when the request fails. onCreate inflates the layout and caches the child views once. onBind
 * resets per-message state and starts four collectors on the view-holder scope, which feed upload
 * results, progress items, loading state and message state into these views. Progress is delayed
 * 500 ms before the ring appears, and once hideSingleImageUploading sets uploadDone to true, later
 * progress updates do nothing for the rest of that binding.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import app.chat.util.hide
import app.chat.util.show
import logging.Logger2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bririlin.browser.R
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQARequestServiceErrorCode
import com.bririlin.qc.api.QcQAUIState
import com.uc.quark.utils.QuarkThreadManager
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel
import com.alrivik.chat_native.contentview.data_model.QcUploadResultData
import com.alrivik.chat_native.contentview.utils.RoundedCornersTransformation
import com.alrivik.chat_native.contentview.utils.ImageUrlHelper
import com.alrivik.chat_native.input.upload.CircleProgressView
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import ai.writecard.RoundedDrawables
import app.ui.DimensionHelper
import util.DimenUtil.dpToPx
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * The lateinit view fields are assigned in onCreate, so onBind and every helper below must run
 * only after onCreate has inflated the layout. The mutable fields carry upload and progress state
 * between the collectors that onBind launches.
 */
class VideoCardSendChatMessageView(
    context: Context,
    vhLifecycle: Lifecycle?
) : BaseChatMessageView<FileCardSendChatMessageViewModel>(context, vhLifecycle) {


    private lateinit var contentView: View
    /**
     * Internal, so other classes in this module can reach it. Its tag holds the URL last passed to
     * loadThumbnail, which is how repeated loads of the same cover are skipped.
     */
    internal lateinit var ivSingle: ImageView
    private lateinit var ivSingleContainer: ConstraintLayout
    private lateinit var ivSingleError: ImageView
    private lateinit var singleMask: View
    private lateinit var vSingleAuditError: Group
    private lateinit var tvSingleAuditError: AppCompatTextView
    private lateinit var tvDuration: TextView
    private lateinit var ivSingleAuditError: ImageView

    private lateinit var singleProgress: CircleProgressView
    /**
     * Null while the upload may still show progress, true once hideSingleImageUploading has run.
     * Nothing here sets it to false, and onBind puts it back to null for each message.
     */
    private var uploadDone: Boolean? = null
    /**
     * Set once the first non-empty upload list arrives. The message-state collector shows error
     * views only when it is true.
     */
    private var hasImages = false
    /**
     * Delayed task that shows the ring, or null when none is pending. Both hideSingleProgress and
     * updateSingleProgress remove it and clear this field.
     */
    private var progressTask: QuarkThreadManager.RunnableEx? = null

    override fun onCreate() {
        super.onCreate()
        // Inflated with attachToRoot false and added with addView at the end of onCreate, after
        // all child lookups and styling.
        contentView = LayoutInflater.from(context).inflate(R.layout.chat_card_send_video, this, false)

        ivSingle = contentView.findViewById(R.id.iv_single)
        ivSingleContainer = contentView.findViewById(R.id.iv_single_container)
        vSingleAuditError = contentView.findViewById(R.id.vAuditError)
        tvSingleAuditError = contentView.findViewById(R.id.tvSingleAuditError)
        ivSingleAuditError = contentView.findViewById(R.id.ivSingleAuditError)

        singleProgress = contentView.findViewById(R.id.single_image_card_progress)
        singleMask = contentView.findViewById(R.id.single_image_card_mask)
        tvDuration = contentView.findViewById(R.id.tv_duration)
        // The mask gets the same 8 dp corner radius as the cover, so the dimmed overlay shown
        // during upload lines up with the rounded image.
        val radius = DimensionHelper.toIntPx(8f)
        singleMask.setBackgroundDrawable(
            ResourceUtil.getRoundCornerDrawable(
                radius, radius, radius, radius,
                ResourceUtil.getColor("default_icon_mask_bg_color")
            )
        )
        ivSingleError = contentView.findViewById(R.id.iv_single_error)
        // The retry icon stays hidden until setupErrorIvForView picks it for a non-audit error.
        hide(ivSingleError)

        ivSingle.setOnLongClickListener { onSingleImageLongClick(it) }
        addView(contentView)

        // Calling afterBind here tints the audit error text and icon once at creation.
        afterBind()
    }

    override fun afterBind() {
        tvSingleAuditError.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        ivSingleAuditError.drawable.setTint(ResourceUtil.getColor("Text_Grey2"))
    }

    override fun onBind(viewModel: FileCardSendChatMessageViewModel) {
        // 初始化
        ivSingle.setImageDrawable(null)
        ivSingle.tag = null
        hide(ivSingleError)
        hide(vSingleAuditError)
        // Reset so hideSingleImageUploading can act again, and progress can show again, for the
        // message now bound.
        uploadDone = null
        // 处理图片加载和显示
        viewHolderScope.launchWithBinding(Dispatchers.Main.immediate) {
            // Main.immediate runs the body without re-dispatching when the emission is already on
            // the main thread. Error state is read once when a list arrives: audit codes show the
            // audit group, while HTTP errors and non-audit prepare errors show the retry icon. Any
            // other error shows nothing from this branch.
            viewModel.uploadResults.collect { list ->
                if (!list.isNullOrEmpty()) {
                    show(ivSingleContainer)
                    handleSingleImage(list, viewModel)
                    hasImages = true
                    val state = viewModel.chatQA.state.value
                    // 出错且错误类型是网络异常则需要渲染重试按钮
                    if (state.mainState == QcQAUIState.MainState.ERROR) {
                        val errorUnit = viewModel.chatQA.data
                        if (errorUnit.error?.type == QcQARequestErrorType.HTTP_ERROR) {
                            setupErrorIvForView(viewModel, false)
                        } else if (errorUnit.errorCode == QcQARequestServiceErrorCode.ERROR_AUDIT) {
                            setupErrorIvForView(viewModel, true)
                        } else if (errorUnit.error?.type == QcQARequestErrorType.PREPARE_ERROR) {
                            if (errorUnit.error?.serviceCode == QcQARequestServiceErrorCode.ERROR_AUDIT) {
                                setupErrorIvForView(viewModel, true)
                            } else {
                                setupErrorIvForView(viewModel, false)
                            }
                        }
                    }
                }
            }
        }
        // 监听进度的变化
        viewHolderScope.launchWithBinding {
            // Only the first item's progress drives the single ring. A null or empty list leaves
            // the ring as it is.
            viewModel.progressItemsFlow
                .collect { items ->
                    if (!items.isNullOrEmpty()) {
                        val item = items.first()
                        updateProgress(item.progress)
                    }
                }
        }
        // 监听上传完成状态
        viewHolderScope.launchWithBinding {
            // Only a true value hides the progress. False or null is ignored, and the hide acts at
            // most once per binding.
            viewModel.loadingState.collect {
                if (it == true) {
                    hideSingleImageUploading()
                }
            }
        }
        // 渲染逻辑任务
        viewHolderScope.launchWithBinding {
            // The comparator treats two states as equal when qaState matches, so the body runs
            // only when qaState changes, not on other field updates.
            viewModel.messageStateFlow.distinctUntilChanged { old, new -> old.qaState == new.qaState }
                .collect { state ->
                    val qaUnit = viewModel.chatQA.data
                    // chat发送图片消息的时候，需要在发送至少同时隐藏所有进度条
                    if (state.qaState.isAtLast(QcQAUIState.MainState.SENDING)) {
                        hideSingleImageUploading()
                    }
                    when (state.qaState) {
                        QcQAUIState.MainState.ERROR -> {
                            hideSingleImageUploading()
                            val step = qaUnit.errorStep
                            // 出错且没有文字回复、错误类型是网络异常时也需要渲染重试按钮
                            val isNetworkError =
                                (step != null && step.isBeforeReceive() || qaUnit.answers.isNullOrEmpty()) &&
                                    qaUnit.error?.type == QcQARequestErrorType.HTTP_ERROR
                            // Neither a network nor an audit error: a prepare error shows a view
                            // chosen by its service code, and any other error clears both error
                            // views.
                            if (!isNetworkError && qaUnit.errorCode != QcQARequestServiceErrorCode.ERROR_AUDIT) {
                                // 开始回复之前，prepare阶段失败
                                if (qaUnit.error?.type == QcQARequestErrorType.PREPARE_ERROR) {
                                    if (hasImages) {
                                        if (qaUnit.error?.serviceCode == QcQARequestServiceErrorCode.ERROR_AUDIT) {
                                            setupErrorIvForView(viewModel, true)
                                        } else {
                                            setupErrorIvForView(viewModel, false)
                                        }
                                    }
                                    // return@collect ends only this emission. The collector keeps
                                    // receiving later states.
                                    return@collect
                                }
                                hide(ivSingleError)
                                hide(vSingleAuditError)
                                return@collect
                            }

                            Logger2.debug(TAG, "onError")
                            // The audit code shows the audit group. A network error shows the
                            // retry icon.
                            if (hasImages) {
                                if (qaUnit.errorCode == QcQARequestServiceErrorCode.ERROR_AUDIT) {
                                    setupErrorIvForView(viewModel, true)
                                } else {
                                    setupErrorIvForView(viewModel, false)
                                }
                            }
                        }

                        else -> {
                            if (state.qaState.isAtLast(QcQAUIState.MainState.SENDING)) {
                                hideSingleImageUploading()
                            }
                            // Any non-error state clears both error views, for example after a
                            // retry moves the message out of ERROR.
                            hide(ivSingleError)
                            hide(vSingleAuditError)
                        }
                    }
                }
        }
    }

    private fun onSingleImageLongClick(view: View): Boolean {
        // Returns false when no view model is bound, so the long click is not consumed.
        val viewModel = this.viewModel ?: return false
        viewModel.showMessageMenu(view, viewModel.getMenuTypes())
        return true
    }

    private fun handleSingleImage(
        list: List<QcUploadResultData>,
        viewModel: FileCardSendChatMessageViewModel
    ) {
        // Only the first upload result is rendered. An empty list leaves the view unchanged.
        val data = list.firstOrNull() ?: return
        val surl = data.coverUrl
        val cardId = data.filePath
        // Missing dimensions become 0, which selects the square fallback below.
        val width = data.coverWidth ?: 0
        val height = data.coverHeight ?: 0
        this.viewModel?.cardId = cardId
        this.viewModel?.sourceId = data.id

        // On a 1080 px wide screen the base is 648. A 1920x1280 cover (ratio 1.5) gives 648x432,
        // ratio 4 is capped at 648x216, ratio 0.75 gives 486x648, ratio 0.4 is capped at 324x648,
        // and missing sizes give 648x648.
        val (iconWidth, iconHeight) = if (height != 0 && width != 0) {
            val ratio = width.toFloat() / height

            Logger2.debug(TAG, "图片比例：$ratio")
            when {
                ratio >= 1f -> { // 宽图：限制最大宽度，按比例计算高度
                    if (ratio > 3F) {
                        val calculatedWidth = (getScreenWidth() * 0.6).toInt()
                        val newHeight = calculatedWidth / 3
                        calculatedWidth to newHeight
                    } else {
                        val calculatedWidth = (getScreenWidth() * 0.6).toInt()
                        val calculatedHeight = (calculatedWidth / ratio).toInt()
                        calculatedWidth to calculatedHeight
                    }
                }

                ratio < 1f -> { // 长图：限制最大高度，按比例计算宽度
                    if (ratio < 0.5f) {
                        val calculatedHeight = (getScreenWidth() * 0.6).toInt()
                        val calculatedWidth = calculatedHeight / 2
                        calculatedWidth to calculatedHeight
                    } else {
                        val calculatedHeight = (getScreenWidth() * 0.6).toInt()
                        val calculatedWidth = (calculatedHeight * ratio).toInt()
                        calculatedWidth to calculatedHeight
                    }
                }

                else -> {
                    (getScreenWidth() * 0.6).toInt() to (getScreenWidth() * 0.6).toInt()
                }
            }
        } else {
            (getScreenWidth() * 0.6).toInt() to (getScreenWidth() * 0.6).toInt()
        }

        ivSingle.layoutParams.width = iconWidth
        ivSingle.layoutParams.height = iconHeight
        // The mask takes the same size so it covers the cover exactly while progress shows.
        singleMask.layoutParams.width = iconWidth
        singleMask.layoutParams.height = iconHeight

        // Shared by the local-file load and the thumbnail load: 8 dp rounded corners and a
        // grey-tinted error drawable.
        val imageLoadingError = RequestOptions().transform(
            RoundedCornersTransformation(
                dpToPx(8f)
            )
        ).error(
            ResourceUtil.getDrawable(R.drawable.icon_image_load_error).apply {
                setTint(ResourceUtil.getColor("Text_Grey3"))
            }
        )

        val radius = dpToPx(8f)
        // Rounded background behind the image, plus a stroked rounded outline drawn over it as the
        // foreground.
        ivSingle.background = RoundedDrawables.createCornerDrawable(radius, radius, radius, radius, false)
        ivSingle.foreground = RoundedDrawables.createStrokedCornerDrawable(radius, radius, radius, radius)
        // Kept as the URL-based fallback. It is invoked directly when no readable local file
        // exists, and otherwise handed to the local load's listener.
        val loadThumbnail = VideoCardSendInvoker(this, surl, iconWidth, iconHeight, imageLoadingError)
        // The local path must be non-empty, exist and be readable before Glide loads it as a file
        // URI.
        if (cardId != null && cardId.isNotEmpty() && File(cardId).exists() && File(cardId).canRead()) {
            Glide.with(context)
                .load(Uri.fromFile(File(cardId)))
                .apply(imageLoadingError)
                .addListener(VideoCoverRequestListener(this, loadThumbnail))
                .into(ivSingle)
        } else {
            loadThumbnail.invoke()
        }

        this.viewModel?.run {
            // Reports the card exposure. Any missing identifier or format is sent as an empty
            // string.
            singleSessionVModel?.chatContext?.sendCardReporter?.reportCardExpose(
                chatQA?.qaUiState?.requestId ?: "", QcMimeType.VIDEO.type?: "", data.fileFormat?: "", data.id?: "", data.tyFileId?: ""
            )
        }

        ivSingle.setOnClickListener(VideoCardSendClickHandler(this, data, surl))
        val duration = data.duration
        // Duration is in milliseconds, and null or negative clears the label. 65,000 ms shows
        // "1:05", and 3,725,000 ms (1 h 2 min 5 s) shows "01:02:05". Minutes are padded only when
        // hours are present.
        val timeRemaining = if (duration == null || duration < 0) {
            null
        } else {
            duration.toDuration(DurationUnit.MILLISECONDS).toComponents { hours, minutes, seconds, _ ->
                val secStr = "%02d".format(seconds)
                if (hours > 0) {
                    val h = if (hours < 10) "0$hours" else "$hours"
                    val m = "%02d".format(minutes)
                    "$h:$m:$secStr"
                } else {
                    "$minutes:$secStr"
                }
            }
        }
        tvDuration.text = timeRemaining
    }


    private fun hideSingleImageUploading() {
        // Only the first call per binding acts. Setting uploadDone also makes every later
        // updateProgress call return early.
        if (uploadDone == null) {
            uploadDone = true
            hideSingleProgress()
        }
    }

    private fun setupErrorIvForView(
        viewModel: FileCardSendChatMessageViewModel,
        showError: Boolean
    ) {
        // The retry-prompt display is reported on every call, for audit errors as well as retry
        // icons.
        this.viewModel?.bizContext?.resultCardReporter?.reportGenFailRetryPromptDisplay(this.viewModel?.chatQA?.qaUiState?.requestId ?: "")
        if (showError) {
            // Clearing the tag means a later loadThumbnail with the same URL is no longer skipped.
            ivSingle.setImageDrawable(null)
            ivSingle.tag = null
            val radius = dpToPx(8f)
            ivSingle.background = RoundedDrawables.createCornerDrawable(radius, radius, radius, radius, false)
            show(vSingleAuditError)
            hide(ivSingleError)
        } else {
            ivSingleError.visibility = View.VISIBLE
            // The retry icon triggers regenerate on the view model passed to this call.
            ivSingleError.setOnClickListener {
                onRetryClick(viewModel, it)
            }
            hide(vSingleAuditError)
        }
    }

    /**
     * A null progress hides the ring. If the ring is already visible, it updates at once.
     * Otherwise the first call posts a 500 ms delayed task, and later calls reuse that pending
     * task instead of posting another. hideSingleProgress removes the task, so an upload that ends
     * within 500 ms never shows the ring.
     */
    fun updateProgress(
        progress: Float? = null
    ) {
        if (uploadDone == true) {
            return
        }
        progress ?: run {
            hideSingleProgress()
            return
        }
        if (singleProgress.visibility == VISIBLE) {
            updateSingleProgress(progress)
            return
        }

        if (progressTask == null) {
            progressTask = object : QuarkThreadManager.RunnableEx() {
                override fun run() {
                    updateSingleProgress(a() as Float)
                }
            }
            ThreadManager.postDelayed(
                2,
                progressTask,
                500
            )
        }
        progressTask?.b(progress)

        return
    }


    private fun updateSingleProgress(progress: Float) {
        // The ring is about to show directly, so any pending delayed task is removed and the field
        // cleared. A later call while the ring is hidden can then post a fresh one.
        ThreadManager.removeRunnable(progressTask)
        progressTask = null
        // Checked again because this also runs from the delayed task, which may fire after the
        // upload was marked done.
        if (uploadDone == true) {
            return
        }
        show(singleMask)
        show(singleProgress)
        singleProgress.apply {
            // With a max of 1, progress is a fraction from 0 to 1. A start angle of -90 begins the
            // arc at the top.
            setMax(1f)
            setCurPos(progress)
            setArcWidth(DimensionHelper.toPx(3f))
            setBgCircleColor(-0x66000001)
            setStartAngle(-90)
            setPaintAlpha(255)
        }
    }

    fun loadThumbnail(
        url: String?,
        width: Int,
        height: Int,
        errorOption: RequestOptions
    ): Boolean {
        // The tag check skips reloading when this URL is already set on the view. A null URL on an
        // untagged view also counts as a match. The method returns true in every case.
        if (ivSingle.tag != url) {
            ivSingle.tag = url
            // The thumbnail is requested at the card's computed size rather than the full cover
            // resolution.
            val thumbnailUrl = ImageUrlHelper.buildThumbnailUrl(url, width, height)

            Logger2.debug(TAG, "加载缩略图 url: $thumbnailUrl")
            Glide.with(context)
                .load(thumbnailUrl)
                .apply(errorOption)
                .addListener(VideoCoverTagListener(this, url))
                .into(ivSingle)
            // The cache key is marked right after the load starts, not when it completes.
            ImageUrlHelper.markLoaded(ImageUrlHelper.getCacheKey(url))
        }
        return true
    }

    private fun onRetryClick(viewModel: FileCardSendChatMessageViewModel, view: View) {
        viewModel.regenerate()
    }

     private fun hideSingleProgress() {
        // Also cancels any pending delayed task, so the ring cannot reappear after being hidden.
        hide(singleMask)
        hide(singleProgress)
        ThreadManager.removeRunnable(progressTask)
        progressTask = null
    }

     private fun getScreenWidth(): Int {
        // Raw pixel width of the display. handleSingleImage bases every card size on 60% of it.
        return context.resources.displayMetrics.widthPixels
    }

    companion object {
        private const val TAG = "VideoCardSendChatMessageView"
    }
}
