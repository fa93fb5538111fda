/*
 * Renders one generated-image card as a rounded image tile inside a horizontal LinearLayout,
 * driven by updateCard. Each updateCard call stores a copy of the card whose image URL is resized
 * to the computed display width, creates the single GenerateImageItemView on first use, then
 * branches on the status string: "processing" shows a placeholder and a simulated progress bar,
 * "complete" loads the final image and enables clicks, and any other value shows the error state.
 * The progress object is shared between these branches and is closed and dropped whenever
 * processing ends. Clicks send the image to ImageGenHub, collapsing the input bar first if it is
 * open.
 */
package com.alrivik.chat_native.contentview.markdown.card.zaodian.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.annotation.MainThread
import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.ui.GenerateImageItemView
import com.alrivik.chat_native.contentview.markdown.card.ui.RandomPredictProgress
import com.alrivik.chat_native.contentview.utils.ImageUrlHelper
import com.alrivik.ui.resource.ResourceUtil

import cardaction.CardActionDelegate
import video.loading.SingleCardData
import ai.writecard.RoundedDrawables
import app.bridge2.ImageConfigHolder
import imagegen.ImageGenHub
import imagegen.ImageGenRequest
import genimage.ImageInfo2
import app.display.SingleImageDisplayInfoFactory
import kotlin.math.min
import util.dp

/**
 * The required blockHandler parameter means the view lacks the standard view constructor
 * signatures, which this lint suppression covers.
 */
@SuppressLint("ViewConstructor")
class MDZaoDianGenSingleImageView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val blockHandler: QuarkCustomBlockHandler
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the card with the resized image URL rather than the caller's original, and is null
     * after updateCard(null).
     */
    private var cardModel: SingleCardData? = null

    var delegate: CardActionDelegate? = null

    var longClickListener : View.OnLongClickListener? = null

    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
    }

    /**
     * Created on the first updateCard call and reused afterwards.
     */
    @JvmField
    internal var itemView: GenerateImageItemView? = null

    /**
     * Non-null only while the status is processing, and closed and cleared on complete and in
     * resetView.
     */
    private var predictProgress: RandomPredictProgress? = null

    private val sizeCalculator = SingleImageDisplayInfoFactory()

    /**
     * Applied to both the left and right sides, so the tile takes its display width plus 40dp
     * horizontally.
     */
    private val sideMargin = 20.dp

    /**
     * Read once at construction, and its value is the image loaded while processing.
     */
    private val imageConfig = ImageConfigHolder.instance.get()

    init {
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        addView(container, layoutParams)
    }

    @MainThread
    fun updateCard(card: SingleCardData?) {
        // A null card or a missing aspect ratio falls back to a square 1:1 ratio.
        val imageSize = sizeCalculator.create(card?.aspectRatio ?: 1f)
        // If the resize helper returns null, the original URL is kept; a null card leaves
        // cardModel null.
        card?.copy(image = card.image?.let { image ->
            image.copy(url = ImageUrlHelper.getSingleGenerateImageResize(image.url, imageSize.displayWidth) ?: image.url)
        })
            .also {
                this.cardModel = it
            }

        (imageSize.displayWidth to imageSize.displayHeight).let { (w, h) ->
            val layoutParams = LinearLayout.LayoutParams(w, h).apply {
                rightMargin = sideMargin
                leftMargin = sideMargin
            }
            // Only the first call creates and adds the tile; later calls just resize the existing
            // one, so the container holds a single tile.
            if (itemView == null) {
                itemView = AppCompatImageView(context).also { imageView ->
                    val radius = 8f
                    // The same 8dp radius is used for the filled background and the stroked
                    // foreground outline.
                    imageView.background = RoundedDrawables.createCornerDrawable(
                        radius.dp, radius.dp, radius.dp, radius.dp, false
                    )
                    imageView.foreground = RoundedDrawables.createStrokedCornerDrawable(
                        radius.dp, radius.dp, radius.dp, radius.dp
                    )
                }.let {
                    GenerateImageItemView(context).apply {
                        addImageView(it)
                        container.addView(this, layoutParams)
                    }
                }
            } else {
                itemView?.layoutParams = layoutParams
            }
            // Reapplied on every update so a listener assigned after construction still takes
            // effect.
            itemView?.setOnLongClickListener(longClickListener)
            itemView?.setDescription(cardModel?.description ?: "")
        }

        when (card?.status) {
            "processing" -> {
                itemView?.setOnClickListener(null)

                itemView?.imageView?.apply {
                    Glide.with(this@MDZaoDianGenSingleImageView)
                        .load(imageConfig?.value)
                        .placeholder(ColorDrawable(ResourceUtil.getColor("Button_Grey")))
                        .listener(MDZaoDianSingleImageLoadListener(this@MDZaoDianGenSingleImageView))
                        .into(this)
                }

                // 未给出时长时默认按 16 秒估算进度
                val startTime = cardModel?.startTime ?: 0L
                // A missing or zero duration becomes 16000 ms.
                val limit = cardModel?.durationMillis?.let { if (it == 0L) 16 * 1000L else it }
                    ?: (16 * 1000L)
                // Fraction of the expected time already elapsed, capped at 0.99 so the bar stays
                // short of full before completion; for example, 4000 ms elapsed of 16000 gives
                // 0.25, and 20000 ms gives 1.25, which is capped to 0.99. With no start time, the
                // elapsed value is the whole current epoch time, so it caps at 0.99.
                val offset = min(
                    ((System.currentTimeMillis() - startTime).toFloat() / limit),
                    0.99f)

                // Reused across repeated processing updates instead of being rebuilt; a
                // non-positive limit falls back to 16000 ms here, and the callback pushes each
                // progress value to every GenerateImageItemView child of the container.
                if (predictProgress == null) {
                    predictProgress = RandomPredictProgress(
                        if (limit > 0) limit else 16 * 1000L,
                        200L,
                        blockHandler.coroutineScope
                    ) { progress ->
                        for (i in 0 until container.childCount) {
                            (container.getChildAt(i) as? GenerateImageItemView)?.setProgress(progress)
                        }
                    }.apply {
                        this.limit = 0.99f
                    }
                }
                predictProgress?.start()
                // Moves the target to the elapsed fraction on every processing update, after
                // start.
                predictProgress?.setTargetProgress(offset)
            }

            "complete" -> {
                itemView?.setOnClickListener(this::onImageClick)

                itemView?.imageView?.apply {
                    val url = cardModel?.image?.url
                    // Raises the target to the cap just before the progress object is closed
                    // below.
                    predictProgress?.setTargetProgress(0.99f)
                    Glide.with(this)
                        .load(url)
                        .into(RetryImageTarget(itemView!!, this))
                }

                predictProgress?.close()
                predictProgress = null
            }

            else -> {
                resetView()
            }
        }

        // The container gets the same listener, so long presses on the side margins are handled
        // too.
        container.setOnLongClickListener(longClickListener)
    }

    /**
     * Shows the card's error message, or empty text if there is none, and stops any running
     * progress.
     */
    private fun resetView() {
        itemView?.setOnClickListener(null)
        val view = itemView ?: return

        view.showError(cardModel?.errorMessage ?: "")

        predictProgress?.close()
        predictProgress = null
    }

    /**
     * Always ends in the error state, whatever the card status.
     */
    fun refresh() {
        resetView()
    }

    fun cancelImageLoad() {
        itemView?.applyTextColors()
    }

    /**
     * The loading indicator is shown only while processing and before the tile reports a loaded
     * image; in every other case it is hidden.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (cardModel?.status == "processing") {
            val view = itemView
            if (view == null || view.hasLoadImage.not()) {
                itemView?.showLoading()
                return
            }
        }
        itemView?.hideLoading()
    }

    private fun onImageClick(v: View) {
        val c = itemView ?: return
        if (cardModel?.status == "complete") {
            val card = this.cardModel
            val cardId = card?.cardId ?: ""
            val img = card?.result
            // Missing result fields default to empty strings and zero sizes, and the resized
            // display URL fills both resizeImageUrl and image.
            val originalImage = ImageInfo2(
                url = img?.url ?: "",
                referImgUrl = card?.refImage?.firstOrNull() ?: "",
                width = img?.width ?: 0,
                height = img?.height ?: 0,
                resizeImageUrl = card?.image?.url ?: "",
                id = img?.id ?: "",
                image = card?.image?.url ?: ""
            )
            // 获取全量图像信息
            val allImages = card?.imageUrls ?: emptyList()

            val action = {
                ImageGenHub.instance.addRequest(
                    ImageGenRequest.Params(cardId, listOf(originalImage), allImages, 0, c)
                )
            }

            // When voice input or the keyboard is active, the input is reset first and the request
            // is posted 150 ms later on this view; otherwise it runs immediately.
            blockHandler.messageViewModel.chatSession.getChatViewModel().getInputBarViewModel()
                .also { vm ->
                    if (vm.isVoiceInputOn() || vm.isKeyboardShown()) {
                        vm.resetInput()
                        // 先收起输入面板，延迟后再执行
                        postDelayed({
                            action.invoke()
                        }, 150)
                    } else {
                        action.invoke()
                    }
                }
        }
        // This runs on every click, whatever the status, passing the resized image URL with index
        // 0 and type "image".
        val errorText = cardModel?.image?.url ?: ""
        delegate?.add(0, errorText, "image")
    }
}
