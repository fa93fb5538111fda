/*
 * Displays a sent image card in the chat list, either as one sized, rounded image or as a
 * horizontally scrolling row of thumbnails driven by ImageCardAdapter. initView inflates the
 * layout once and wires the adapter, its spacing decoration and the click, long-click and
 * regenerate listeners. onBind clears leftover state from a recycled holder and then launches
 * collectors in viewHolderScope. Each collector receives this view, which exposes
 * handleSingleImage, handleMultipleImages, updateProgress, hideSingleImageUploading and
 * setupErrorIvForView as internal members. Upload progress is coordinated through uploadHidden and
 * progressRunnable. Every method first asks InstrumentAPI whether the surgeon object handles its
 * key; if it does, the arguments are forwarded there and the local body is skipped.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view.file_card

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.util.hide
import app.chat.util.show
import app.log.FallbackDelegatingLogger
import app.report.bridge.CloudDriveReporter
import app.ui.DimensionHelper
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bririlin.browser.R
import com.bririlin.qc.api.QcMimeType
import com.bririlin.qc.api.QcQARequestServiceErrorCode
import com.bririlin.qc.api.QcQAUnit
import com.uc.quark.utils.QuarkThreadManager
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel
import com.alrivik.chat_native.contentview.data_model.QcUploadResultData
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.chat_native.contentview.utils.ImageUrlHelper
import com.alrivik.chat_native.contentview.utils.RoundedCornersTransformation
import com.alrivik.chat_native.contentview.utils.UIUtils
import com.alrivik.chat_native.input.upload.CircleProgressView
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import util.DimenUtil
import ai.writecard.RoundedDrawables

/**
 * The lateinit views below are assigned only in initView, so calling any handler before initView
 * has run throws UninitializedPropertyAccessException.
 */
class ImageCardSendChatMessageView(
    context: Context,
    vhLifecycle: Lifecycle?
) : BaseChatMessageView<FileCardSendChatMessageViewModel>(context, vhLifecycle) {
    /**
     * Root of the inflated card layout; it is inflated without attaching and is added as a child
     * at the end of initView.
     */
    private lateinit var view: View
    internal lateinit var ivSingle: ImageView
    internal lateinit var rvImageRecyclerView: RecyclerView
    internal lateinit var imageAdapter: ImageCardAdapter
    internal lateinit var ivSingleError: ImageView
    internal lateinit var ivSingleContainer: ConstraintLayout
    internal var isLoading: Boolean = false
    private lateinit var singleMask: View
    private lateinit var singleProgress: CircleProgressView
    internal lateinit var vSingleAuditError: Group
    private lateinit var tvSingleAuditError: AppCompatTextView
    private lateinit var ivSingleAuditError: ImageView
    /**
     * Three-state flag: null after each onBind, and true once hideSingleImageUploading has run.
     * While it is true, updateProgress and showSingleProgress do nothing, so progress stays hidden
     * for the rest of that binding.
     */
    private var uploadHidden: Boolean? = null
    /**
     * Pending delayed display of the progress ring. Its arg holds the newest progress value. It is
     * removed and nulled whenever the ring is shown or hidden, so a stale post cannot show it
     * again later.
     */
    private var progressRunnable: QuarkThreadManager.RunnableEx? = null
    /**
     * Long-image badge currently added to ivSingleContainer. It is tracked so handleSingleImage
     * can remove the old badge before it may add a new one on a recycled view.
     */
    private var longImageTagView: View? = null

    // 单图审核错误信息是否可见
    internal var singleAuditErrorVisible = false

    /**
     * Snapshot of what was last handed to the adapter. Each entry is a readable local path, or
     * else the resolved remote URL or an empty string. onImageClick sends this list to the viewer.
     */
    private var imageList: List<String> = ArrayList()

    /**
     * Hides the mask and ring and also cancels any queued progressRunnable, so a display posted
     * earlier cannot make the ring reappear after hiding.
     */
    private fun hideSingleUploading() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon!!.`surgeon$dispatch`("12", arrayOf<Any?>(this))
        } else {
            hide(singleMask)
            hide(singleProgress)
            ThreadManager.remove(progressRunnable)
            progressRunnable = null
        }
    }

    /**
     * Cancels the pending runnable first, because the ring is being shown now, either directly or
     * from inside that runnable. The ring is then configured on every call, with a maximum of 1.0
     * so that progress is a fraction from 0 to 1.
     */
    private fun showSingleProgress(progress: Float) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon!!.`surgeon$dispatch`("10", arrayOf<Any?>(this, progress))
        } else {
            ThreadManager.remove(progressRunnable)
            progressRunnable = null
            // Checked after the cancel so that a hidden upload also discards any queued display.
            if (java.lang.Boolean.TRUE == uploadHidden) {
                return
            }
            show(singleMask)
            show(singleProgress)
            singleProgress.setMax(1.0f)
            singleProgress.setCurPos(progress)
            singleProgress.setArcWidth(DimensionHelper.toPx(3.0f).toFloat())
            singleProgress.setBgCircleColor(-0x66000001)
            singleProgress.setStartAngle(-90)
            singleProgress.setPaintAlpha(255)
        }
    }

    /**
     * 更新进度条。
     *
     * @param progress 进度[0,1]
     */
    internal fun updateProgress(progress: Float? = null) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon!!.`surgeon$dispatch`("11", arrayOf<Any?>(this, progress))
        } else {
            // With progress null the ring is hidden. If the ring is already visible it updates at
            // once. Otherwise one delayed display is queued and only its value is refreshed. For
            // example, calls with 0.1 at 0 ms and 0.4 at 200 ms lead to a single display of 0.4 at
            // about 500 ms.
            if (java.lang.Boolean.TRUE != uploadHidden) {
                if (progress != null) {
                    if (singleProgress.visibility == VISIBLE) {
                        showSingleProgress(progress)
                    } else {
                        if (progressRunnable == null) {
                            progressRunnable = object : QuarkThreadManager.RunnableEx() {
                                @Transient
                                private var `$surgeonFlag`: ISurgeon? = null

                                override fun run() {
                                    val surgeon = `$surgeonFlag`
                                    if (InstrumentAPI.support(surgeon, "1")) {
                                        surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this))
                                    } else {
                                        // arg is always assigned on the line after posting, before
                                        // the 500 ms delay has elapsed, so it holds a Float here.
                                        showSingleProgress(arg as Float)
                                    }
                                }
                            }
                            // Because hideSingleUploading removes this runnable, an upload that
                            // ends within 500 ms never shows the ring at all.
                            ThreadManager.postDelayed(2, progressRunnable, 500)
                        }
                        // Refreshed on every call so the delayed run shows the most recent value,
                        // not the first one.
                        progressRunnable?.arg = progress
                    }
                } else {
                    hideSingleUploading()
                }
            }
        }
    }

    /**
     * Fills the adapter for two or more images. Local files win over remote URLs per item, and the
     * adapter is configured completely before a single full refresh.
     */
    internal fun handleMultipleImages(
        uploadResults: List<QcUploadResultData>,
        cardViewModel: FileCardSendChatMessageViewModel?
    ) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon!!.`surgeon$dispatch`("9", arrayOf<Any?>(this, uploadResults, cardViewModel))
            return
        }
        // 三张半图片铺满可用宽度
        val itemSize = (screenWidth * 0.84 - UIUtils.dpToPx(8) * 3) / 3.6
        val localPaths = ArrayList<String>()
        // localPaths collects only readable files, so it can be shorter than imageList and its
        // indexes need not match the adapter positions.
        imageList = uploadResults.map { data ->
            val filePath = data.filePath
            if (!filePath.isNullOrEmpty() && File(filePath).exists() && File(filePath).canRead()) {
                localPaths.add(data.filePath!!)
                data.filePath!!
            } else {
                ImageUrlHelper.resolveUrl(data.url) ?: ""
            }
        }
        // The adapter shows upload progress if at least one result still carries a non-null
        // progress value.
        val showProgress = uploadResults.any { it.progress != null }
        imageAdapter.setShowUploadProgress(showProgress)
        imageAdapter.setViewModel(cardViewModel)
        cardViewModel?.setLocalImagePaths(localPaths)
        imageAdapter.setImageList(imageList)
        imageAdapter.setItemSize(itemSize.toInt())
        imageAdapter.notifyDataSetChanged()
    }

    /**
     * Uses only the first upload result. An empty list leaves the URL and path null and the size 0
     * × 0, which falls back to the maximum square box.
     */
    internal fun handleSingleImage(
        uploadResults: List<QcUploadResultData>,
        cardViewModel: FileCardSendChatMessageViewModel
    ) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon!!.`surgeon$dispatch`("14", arrayOf<Any?>(this, uploadResults, cardViewModel))
            return
        }
        val uploadResult = uploadResults.firstOrNull()
        val url = uploadResult?.url
        val filePath = uploadResult?.filePath
        val imageWidth = uploadResult?.width ?: 0
        val imageHeight = uploadResult?.height ?: 0
        (viewModel as FileCardSendChatMessageViewModel?)?.setSingleImagePath(filePath)
        (viewModel as FileCardSendChatMessageViewModel?)?.setSingleImageId(uploadResult?.id)
        // The mask gets exactly the image's box so the progress overlay covers the picture and
        // nothing more.
        val (displayWidth, displayHeight) = calculateSingleImageSize(imageWidth, imageHeight)
        ivSingle.layoutParams.width = displayWidth
        ivSingle.layoutParams.height = displayHeight
        singleMask.layoutParams.width = displayWidth
        singleMask.layoutParams.height = displayHeight
        val cornerRadius = 8f
        // Corners are rounded in Glide with 8 dp, and the tinted error icon replaces the image
        // when a load fails.
        val roundedOptions = RequestOptions().transform(RoundedCornersTransformation(DimenUtil.dpToPx(cornerRadius)))
        val errorDrawable = ResourceUtil.getDrawable(R.drawable.icon_image_load_error)
        errorDrawable.setTint(ResourceUtil.getColor("Text_Grey3"))
        val options = roundedOptions.error(errorDrawable)
        // The background and stroked foreground use the same 8 dp radius as the Glide transform so
        // their edges line up with the image.
        ivSingle.background = RoundedDrawables.createCornerDrawable(
            DimenUtil.dpToPx(cornerRadius),
            DimenUtil.dpToPx(cornerRadius),
            DimenUtil.dpToPx(cornerRadius),
            DimenUtil.dpToPx(cornerRadius),
            false
        )
        ivSingle.foreground = RoundedDrawables.createStrokedCornerDrawable(
            DimenUtil.dpToPx(cornerRadius),
            DimenUtil.dpToPx(cornerRadius),
            DimenUtil.dpToPx(cornerRadius),
            DimenUtil.dpToPx(cornerRadius)
        )
        // Deferred so it runs either right away or, per the comment below, only after the local
        // load fails.
        val loadRemoteThumbnail = { loadThumbnail(this, url, displayWidth, displayHeight, options) }
        // 本地文件可读时优先加载本地图片，失败后再加载远程缩略图
        if (!filePath.isNullOrEmpty() && File(filePath).exists() && File(filePath).canRead()) {
            Glide.with(context)
                .load(Uri.fromFile(File(filePath)))
                .apply(options)
                .addListener(ThumbnailLoadListener(this, loadRemoteThumbnail))
                .into(ivSingle)
        } else {
            loadRemoteThumbnail()
        }
        // Float division never throws. A height of 0 gives Infinity when the width is positive,
        // which shows the tag, and gives NaN when both are 0, which makes every comparison false,
        // so no tag appears.
        val ratio = imageWidth.toFloat() / imageHeight
        // Recycled holders reach here repeatedly, and removing the previous badge first stops
        // badges from stacking in the container.
        longImageTagView?.let { ivSingleContainer.removeView(it) }
        longImageTagView = null
        addLongImageTag(ratio, ivSingleContainer)
        // Reports an exposure on every call, with empty strings for any missing format or ids.
        cardViewModel.singleSessionVModel.chatContext.sendCardReporter.reportCardExpose(
            cardViewModel.chatQA.qaUiState.requestId,
            QcMimeType.IMAGE.type,
            uploadResult?.fileFormat ?: "",
            uploadResult?.id ?: "",
            uploadResult?.tyFileId ?: ""
        )
        // The listener captures this binding's result, path, URL and display size, and is replaced
        // on each call.
        ivSingle.setOnClickListener { v ->
            onSingleImageClick(cardViewModel, uploadResult, filePath, this, displayWidth, displayHeight, url, v)
        }
    }

    /**
     * Fits the image into a square of 60% of the screen width. With a 1080 px screen the box is
     * 648: ratio 2 gives 648×324; ratio 4 is clamped to 648×216; ratio 0.75 gives 486×648; ratio
     * 0.3 is clamped to 324×648; a zero dimension gives 648×648.
     */
    private fun calculateSingleImageSize(width: Int, height: Int): Pair<Int, Int> {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "15")) {
            @Suppress("UNCHECKED_CAST")
            return surgeon!!.`surgeon$dispatch`("15", arrayOf<Any?>(this, width, height)) as Pair<Int, Int>
        }
        val maxWidth = (screenWidth * 0.6).toInt()
        val maxHeight = (screenWidth * 0.6).toInt()
        if (height == 0 || width == 0) {
            return Pair(maxWidth, maxHeight)
        }
        val ratio = width.toFloat() / height
        FallbackDelegatingLogger.log("ImageCardSendChatMessageView", "图片比例：$ratio")
        return if (ratio >= 1.0f) {
            if (ratio > 3.0f) {
                Pair(maxWidth, maxWidth / 3)
            } else {
                Pair(maxWidth, (maxWidth / ratio).toInt())
            }
        } else if (ratio < 1.0f) {
            if (ratio < 0.5f) {
                Pair(maxHeight / 2, maxHeight)
            } else {
                Pair((maxHeight * ratio).toInt(), maxHeight)
            }
        } else {
            Pair(maxWidth, maxWidth)
        }
    }

    /**
     * Uses the same limits at which calculateSingleImageSize clamps the box, wider than 3:1 or
     * narrower than 1:2. The badge is pinned 8 dp from the top and start of the parent, and the
     * container must be a ConstraintLayout for these params to apply.
     */
    private fun addLongImageTag(ratio: Float, container: ViewGroup) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon!!.`surgeon$dispatch`("16", arrayOf<Any?>(this, ratio, container))
        } else if (ratio > 3.0f || ratio < 0.5f) {
            val tagView = AppCompatTextView(context)
            tagView.text = "长图"
            // The textSize setter interprets the value as sp, so the badge text scales with the
            // user's font setting.
            tagView.textSize = 11.0f
            val tagRadius = DimenUtil.dpToPx(4f)
            tagView.background = ResourceUtil.createRoundedBackground(
                tagRadius,
                tagRadius,
                tagRadius,
                tagRadius,
                ResourceUtil.getColorWithAlpha("Black_Constant", 0.5f)
            )
            val horizontalPadding = DimenUtil.dpToPx(5f)
            tagView.setPadding(horizontalPadding, DimenUtil.dpToPx(2f), DimenUtil.dpToPx(5f), DimenUtil.dpToPx(2f))
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            params.topMargin = DimenUtil.dpToPx(8f)
            params.marginStart = DimenUtil.dpToPx(8f)
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            tagView.layoutParams = params
            tagView.setTextColor(ResourceUtil.getColor("White_Constant"))
            container.addView(tagView)
            longImageTagView = tagView
        }
    }

    /**
     * Acts only on the first call after a bind, because uploadHidden is null only until this sets
     * it. From then on, progress updates are ignored until onBind resets the flag.
     */
    internal fun hideSingleImageUploading() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon!!.`surgeon$dispatch`("13", arrayOf<Any?>(this))
        } else if (uploadHidden == null) {
            uploadHidden = true
            hideSingleUploading()
        }
    }

    /**
     * Chooses between the audit-failure state and the retry state for either layout. It also
     * reports a retry-prompt display on every call, whichever branch follows.
     */
    internal fun setupErrorIvForView(
        isSingle: Boolean,
        cardViewModel: FileCardSendChatMessageViewModel,
        isAuditError: Boolean
    ) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, isSingle, cardViewModel, isAuditError))
            return
        }
        (viewModel as FileCardSendChatMessageViewModel?)?.chatContext?.resultCardReporter?.reportGenFailRetryPromptDisplay(
            (viewModel as FileCardSendChatMessageViewModel?)?.chatQA?.qaUiState?.requestId ?: ""
        )
        if (isAuditError) {
            if (isSingle) {
                // The image and its tag are cleared so that a later loadThumbnail with the same
                // URL is not skipped by the tag check.
                ivSingle.setImageDrawable(null)
                ivSingle.tag = null
                val cornerRadius = 8f
                ivSingle.background = RoundedDrawables.createCornerDrawable(
                    DimenUtil.dpToPx(cornerRadius),
                    DimenUtil.dpToPx(cornerRadius),
                    DimenUtil.dpToPx(cornerRadius),
                    DimenUtil.dpToPx(cornerRadius),
                    false
                )
                // singleAuditErrorVisible is kept equal to the group's visibility in every branch
                // of this method.
                show(vSingleAuditError)
                singleAuditErrorVisible = true
            } else {
                hide(vSingleAuditError)
                singleAuditErrorVisible = false
                imageAdapter.setAuditErrorVisible(true)
            }
            // An audit failure never also shows the generic retry icon, in either layout.
            hide(ivSingleError)
            imageAdapter.setErrorVisible(false)
        } else {
            if (isSingle) {
                show(ivSingleError)
                // Retry in the single layout goes straight to regenerate through
                // onErrorRetryClick, without the click report that the adapter path sends.
                ivSingleError.setOnClickListener { v -> onErrorRetryClick(cardViewModel, v) }
            } else {
                hide(ivSingleError)
                imageAdapter.setErrorVisible(true)
            }
            // A non-audit error always clears the audit state in both layouts.
            hide(vSingleAuditError)
            singleAuditErrorVisible = false
            imageAdapter.setAuditErrorVisible(false)
        }
    }

    /**
     * Equals 16% of the screen width, which is 172 px on a 1080 px screen. It is used only for the
     * decoration inset in initView.
     */
    private val safeDistance: Int
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(
                    surgeon,
                    "2"
                )
            ) surgeon!!.`surgeon$dispatch`(
                "2",
                arrayOf<Any?>(this)
            ) as Int else (screenWidth * 0.16).toInt()
        }

    private val itemSpacing: Int
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(
                    surgeon,
                    "3"
                )
            ) surgeon!!.`surgeon$dispatch`(
                "3",
                arrayOf<Any?>(this)
            ) as Int else UIUtils.dpToPx(8)
        }

    /**
     * Read from the current display metrics on every access, so it follows rotation and is not
     * cached.
     */
    private val screenWidth: Int
        get() {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(
                    surgeon,
                    "1"
                )
            ) surgeon!!.`surgeon$dispatch`(
                "1",
                arrayOf<Any?>(this)
            ) as Int else context.resources.displayMetrics.widthPixels
        }

    /**
     * The steps are ordered: super.initView first, then the view lookups, adapter and listeners,
     * then addView, and finally the color update, which needs the audit views already found.
     */
    override fun initView() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(this))
            return
        }

        super.initView()
        view = LayoutInflater.from(context).inflate(
            R.layout.chat_card_send_image,
            this,
            false
        )
        ivSingle = view.findViewById(R.id.iv_single)
        rvImageRecyclerView = view.findViewById(R.id.rv_images)
        ivSingleContainer = view.findViewById(R.id.iv_single_container)
        vSingleAuditError = view.findViewById(R.id.vAuditError)
        tvSingleAuditError = view.findViewById(R.id.tvSingleAuditError)
        ivSingleAuditError = view.findViewById(R.id.ivSingleAuditError)
        singleProgress = view.findViewById(R.id.single_image_card_progress)
        singleMask = view.findViewById(R.id.single_image_card_mask)
        val maskRadius: Int = DimensionHelper.toIntPx(8.0f)
        singleMask.setBackgroundDrawable(
            ResourceUtil.createRoundedBackground(
                maskRadius,
                maskRadius,
                maskRadius,
                maskRadius,
                ResourceUtil.getColor(
                    "default_icon_mask_bg_color"
                )
            )
        )

        // The retry icon is looked up separately under its own key and starts hidden until
        // setupErrorIvForView shows it.
        val errorViewSurgeon = `$surgeonFlag`
        if (InstrumentAPI.support(
                errorViewSurgeon,
                "7"
            )
        ) errorViewSurgeon!!.`surgeon$dispatch`("7", arrayOf<Any?>(this)) else {
            ivSingleError = view.findViewById(R.id.iv_single_error)
            hide(ivSingleError)
        }

        // 设置水平滑动
        rvImageRecyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        imageAdapter = ImageCardAdapter()
        rvImageRecyclerView.adapter = imageAdapter


        // Passes safeDistance less 8 dp, itemSpacing and 20 dp to HorizontalSpaceDecoration. For a
        // 1080 px screen at 3x density the first value is 172 − 24 = 148 px.
        rvImageRecyclerView.addItemDecoration(
            HorizontalSpaceDecoration(
                safeDistance - DimenUtil.dpToPx(8f),
                itemSpacing,
                DimenUtil.dpToPx(20f)
            )
        )


        // 设置卡片监听器
        imageAdapter.setImageCardListener(object : ImageCardListener {
            @Transient
            private var `$surgeonFlag`: ISurgeon? = null

            // Each bound item's image gets the card's long-click behavior through
            // setLongClickToView.
            override fun onItemBind(view: View) {
                val surgeon = `$surgeonFlag`
                if (InstrumentAPI.support(
                        surgeon,
                        "2"
                    )
                ) surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, view)) else setLongClickToView(
                    view.findViewById<View>(R.id.item_image_card_list_iv)
                )
            }

            override fun onImageClick(position: Int, imageUrl: String, view: View) {
                val surgeon = `$surgeonFlag`
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, position, imageUrl, view))
                } else {
                    FallbackDelegatingLogger.log(
                        "ImageCardSendChatMessageView",
                        "onImageClick: $position, imageList: $imageList"
                    )
                    // The error code comes from the bound view model's QA data, so the same card
                    // can be clickable on one binding and blocked on the next.
                    val errorCode: QcQARequestServiceErrorCode? =
                        ((this@ImageCardSendChatMessageView.viewModel as FileCardSendChatMessageViewModel?)
                            ?.chatQA?.data as QcQAUnit?)?.errorCode
                    if (errorCode == QcQARequestServiceErrorCode.ERROR_AUDIT) {
                        //如果收到审核错误，则不处理点击事件
                        return
                    }

                    // Maps adapter position to ImageView for on-screen children only, in child
                    // order. Positions that are scrolled off screen are absent, and a child being
                    // removed can report RecyclerView.NO_POSITION.
                    val viewsOriginalBounds: MutableMap<Int, View> =
                        LinkedHashMap<Int, View>()
                    val children: Int = rvImageRecyclerView.childCount
                    var i = 0
                    while (i < children) {
                        val itemView =
                            rvImageRecyclerView.getChildAt(i)
                        val imageView =
                            itemView.findViewById<ImageView>(R.id.item_image_card_list_iv)
                        imageView?.let {
                            viewsOriginalBounds.put(
                                rvImageRecyclerView.getChildAdapterPosition(itemView),
                                it
                            )
                        }
                        i++
                    }
                    // Only the clicked entry decides whether the whole imageList goes in the
                    // local-path slot or the URL slot, even when local and remote entries are
                    // mixed.
                    if (File(imageUrl).exists() && File(imageUrl).canRead()) {
                        ChatFileUtil.sendFileCardsWithViewBounds(
                            imageList, null, position,
                            viewsOriginalBounds, "center",
                            view.width, view.height
                        )
                    } else {
                        ChatFileUtil.sendFileCardsWithViewBounds(
                            null, imageList, position,
                            viewsOriginalBounds, "center",
                            view.width, view.height
                        )
                    }
                }
            }
        })

        // 设置单图长按监听
        ivSingle.setOnLongClickListener { view ->
            onSingleImageLongClick(this, view)
        }

        // 设置重新生成监听
        imageAdapter.setRegenerateListener(object : OnRegenerateListener {
            @Transient
            private var `$surgeonFlag`: ISurgeon? = null

            // Reports the retry click before calling regenerate, using an empty request id when
            // the view model or its state is missing.
            override fun onRegenerate() {
                val surgeon = `$surgeonFlag`
                if (InstrumentAPI.support(
                        surgeon,
                        "1"
                    )
                ) surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) else {
                    (this@ImageCardSendChatMessageView.viewModel as FileCardSendChatMessageViewModel?)
                        ?.chatContext?.resultCardReporter?.reportGenFailRetryPromptClick(
                            (this@ImageCardSendChatMessageView.viewModel as FileCardSendChatMessageViewModel?)
                                ?.chatQA?.qaUiState?.requestId ?: ""
                        )

                    (this@ImageCardSendChatMessageView.viewModel as FileCardSendChatMessageViewModel?)
                        ?.regenerate()
                }
            }
        })
        // The card becomes visible only after all lookups and listeners are in place.
        addView(view)
        updateAuditErrorColor()
    }

    /**
     * Re-applies the Text_Grey2 color to the audit text and icon, so calling it again refreshes
     * the color from the current resources.
     */
    fun updateAuditErrorColor() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(
                surgeon,
                "4"
            )
        ) surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this)) else {
            tvSingleAuditError.setTextColor(ResourceUtil.getColor("Text_Grey2"))
            ivSingleAuditError.getDrawable().setTint(ResourceUtil.getColor("Text_Grey2"))
        }
    }

    /**
     * Resets everything a recycled holder may carry from its previous item before any collector
     * starts. Upload-list binding runs on Main.immediate, so it can apply synchronously if already
     * on the main thread, while the other collectors use launchWithBinding's default context.
     */
    override fun onBind(viewModel: FileCardSendChatMessageViewModel) {
        val cardViewModel = viewModel as FileCardSendChatMessageViewModel

        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(
                surgeon,
                "8"
            )
        ) surgeon!!.`surgeon$dispatch`("8", arrayOf<Any?>(this, cardViewModel)) else {
            // 重置状态，防止回收复用
            ivSingle.setImageDrawable(null)
            ivSingle.tag = null // 重置tag
            imageAdapter.setAuditErrorVisible(false)
            imageAdapter.setErrorVisible(false)
            hide(ivSingleError)
            hide(vSingleAuditError)
            singleAuditErrorVisible = false
            // Setting this to null lets hideSingleImageUploading take effect again and lets
            // progress show for the new item.
            uploadHidden = null
            imageAdapter.hideUploading(false)
            // 收集数据
            viewHolderScope.launchWithBinding(Dispatchers.Main.immediate) {
                bindUploadList(cardViewModel, this@ImageCardSendChatMessageView)
            }
            viewHolderScope.launchWithBinding {
                bindProgressList(cardViewModel, this@ImageCardSendChatMessageView)
            }

            viewHolderScope.launchWithBinding {
                bindUploadingFlag(cardViewModel, this@ImageCardSendChatMessageView)
            }

            viewHolderScope.launchWithBinding {
                ImageCardSendBindCollector(cardViewModel, this@ImageCardSendChatMessageView).collectRenderState()
            }
        }
    }

    /**
     * These helpers receive the view explicitly as a parameter and check their own surgeon object.
     */
    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        /**
         * Skips the request when ivSingle's tag already equals the URL, so rebinding with the same
         * image does not reload it. A null URL with a null tag therefore loads nothing. The tag is
         * set before loading, and the method returns true whenever it runs locally.
         */
        private fun loadThumbnail(
            view: ImageCardSendChatMessageView,
            thumbnailUrl: String?,
            width: Int,
            height: Int,
            options: RequestOptions
        ): Boolean {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(
                    surgeon,
                    "19"
                )
            ) return surgeon!!.`surgeon$dispatch`(
                "19",
                arrayOf<Any?>(view, thumbnailUrl, width, height, options)
            ) as Boolean else if (view.ivSingle.getTag() != thumbnailUrl) {
                view.ivSingle.setTag(thumbnailUrl)
                FallbackDelegatingLogger.log(
                    "ImageCardSendChatMessageView",
                    "加载缩略图 url: " + ImageUrlHelper.buildThumbnailUrl(thumbnailUrl, width, height)
                )
                // 强制加载新图片
                Glide.with(view.context)
                    .load(
                        CloudDriveReporter.buildGlideUrl(
                            ImageUrlHelper.buildThumbnailUrl(
                                thumbnailUrl,
                                width,
                                height
                            )
                        )
                    )
                    .apply(options)
                    .addListener(TagCheckLoadListener(view, thumbnailUrl.orEmpty()))
                    .into(view.ivSingle)

                // Records the resolved original URL after the request is started.
                ImageUrlHelper.cacheUrl(ImageUrlHelper.resolveUrl(thumbnailUrl))
            }
            return true
        }

        /**
         * Returns true, consuming the long press, only when a view model is bound and its menu was
         * shown. Otherwise it returns false so the event is handled elsewhere.
         */
        private fun onSingleImageLongClick(view: ImageCardSendChatMessageView, v: View): Boolean {
            val surgeon = `$surgeonFlag`
            return if (InstrumentAPI.support(
                    surgeon,
                    "17"
                )
            ) surgeon!!.`surgeon$dispatch`("17", arrayOf<Any?>(view, v)) as Boolean else {
                val fileCardSendVModel =
                    view.viewModel as FileCardSendChatMessageViewModel?
                return if (fileCardSendVModel != null) {
                    fileCardSendVModel.showMessageMenu(v, fileCardSendVModel.getMenuTypes())
                    true
                } else {
                    false
                }
            }
        }

        /**
         * Opens the single image in the viewer using the display size and ivSingle as the source
         * bounds at index 0. A readable local file is preferred over the resolved remote URL.
         */
        private fun onSingleImageClick(
            viewModel: FileCardSendChatMessageViewModel,
            uploadResult: QcUploadResultData?,
            localUrl: String?,
            view: ImageCardSendChatMessageView,
            width: Int,
            height: Int,
            originalUrl: String?,
            v: View
        ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "20")) {
                surgeon!!.`surgeon$dispatch`(
                    "20",
                    arrayOf<Any?>(viewModel, uploadResult, localUrl, view, width, height, originalUrl, v)
                )
            } else if (viewModel.chatQA.data.errorCode != QcQARequestServiceErrorCode.ERROR_AUDIT) {
                //只有在非审核错误的情况下才能点击
                viewModel.singleSessionVModel.chatContext.sendCardReporter.reportCardClick(
                    viewModel.chatQA.qaUiState.requestId,
                    QcMimeType.IMAGE.type,
                    uploadResult?.fileFormat ?: "",
                    uploadResult?.id ?: "",
                    uploadResult?.tyFileId ?: "",
                )
                // 如果localUrl存在，则sendFileCardsWithViewBounds中传入本地文件路径，如果不存在则传入原始url
                if (File(localUrl ?: "").exists() && File(localUrl ?: "").canRead()) {
                    ChatFileUtil.sendFileCardsWithViewBounds(
                        listOf(localUrl ?: ""), null, 0,
                        mutableMapOf(0 to view.ivSingle), "center",
                        width, height
                    )
                } else {
                    ChatFileUtil.sendFileCardsWithViewBounds(
                        null, listOf(ImageUrlHelper.resolveUrl(originalUrl) ?: ""), 0,
                        mutableMapOf(0 to view.ivSingle), "center",
                        width, height
                    )
                }
            }
        }

        /**
         * Calls regenerate directly, unlike the adapter's regenerate listener, which first reports
         * a retry click.
         */
        private fun onErrorRetryClick(viewModel: FileCardSendChatMessageViewModel, v: View) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(
                    surgeon,
                    "18"
                )
            ) surgeon!!.`surgeon$dispatch`("18", arrayOf<Any?>(viewModel, v)) else viewModel.regenerate()
        }
    }
}
