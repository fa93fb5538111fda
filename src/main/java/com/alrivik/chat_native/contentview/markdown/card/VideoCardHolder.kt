/*
 * Renders a single-video card in code: a cover image with a play icon pinned to its top-end corner
 * and a duration label pinned to its bottom-end corner. layoutContent creates these views once and
 * adds them to the parent. bindViewModel takes a VideoAnalysisCard and sizes the cover from the
 * screen width, then re-pins the overlays with a ConstraintSet. It loads the cover through Glide
 * only when the URL or size has changed, and sets the click handlers. It also fetches the video
 * landing-page response into VideoDirectResponseCache and reports a partial display.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bririlin.browser.R
import com.bririlin.qc.net.task.session.model.GetVideoDirectResponse
import com.uc.sdk.ulog.ULog
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.VideoDirectResponseCache
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.utils.AvatarImageHelper
import com.alrivik.chat_native.contentview.utils.ImageUrlHelper
import com.alrivik.chat_native.contentview.utils.RoundedCornersTransformation
import com.alrivik.ui.resource.ResourceUtil

import app.chat.model.ServiceHolder
import app.bridge4.RequestIdGenerator
import app.log.FallbackDelegatingLogger
import ai.writecard.RoundedDrawables
import util.DimenUtil

class VideoCardHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(rootView, quarkCustomBlockHandler) {

    /**
     * These are assigned in layoutContent; if bindViewModel runs before that, the first access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var containerView: ConstraintLayout
    internal lateinit var imageView: ImageView
    private lateinit var playButton: ImageView
    private lateinit var durationTextView: TextView

    private val logTag = "MDEndOfMultiSingleVideoCardHolder"
    /**
     * Passed to VideoDirectResponseCache.putResponse. It is read when the network callback runs,
     * not when the request is sent.
     */
    var pendingId: String? = null

    override fun layoutContent(parent: FrameLayout) {
        ULog.i(logTag, "onCreateView ")
        // The 20dp side margin matches the 20dp padding that bindViewModel subtracts on each side
        // when it sizes the cover.
        val sideGap = DimenUtil.dpToPx(20f) // 左右边距 dp

        // 创建容器
        containerView = ConstraintLayout(
            parent.context
        ).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // 设置底部外间距
                bottomMargin = MarkdownThemeColors.DEFAULTS.getStyle().getCardBottomMargin()
                marginStart = sideGap
                marginEnd = sideGap
            }
        }
        // 创建封面 ImageView
        imageView = ImageView(parent.context).apply {
            // Generated ids are required because both the layout params and the ConstraintSet
            // refer to the cover by id.
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP  // 居中裁剪，保持比例
            // The cover is added first, so the play icon and duration label that are added later
            // draw on top of it.
            containerView.addView(this)
        }

        // 创建播放按钮
        playButton = ImageView(parent.context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.icon_play_w)
            layoutParams = ConstraintLayout.LayoutParams(
                DimenUtil.dpToPx(20f),
                DimenUtil.dpToPx(20f)
            ).apply {
                topToTop = imageView.id  // 与封面顶部对齐
                endToEnd = imageView.id  // 与封面尾部对齐
                marginEnd = DimenUtil.dpToPx(8f)
                topMargin = DimenUtil.dpToPx(8f)
            }
        }
        // It is added after the cover, so it draws above the image.
        containerView.addView(playButton)

        // 创建时长 TextView
        durationTextView = TextView(
            parent.context
        ).apply {
            id = View.generateViewId()
            textSize = 12f
            setTextColor(Color.WHITE)
            maxLines = 1
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomToBottom = imageView.id
                endToEnd = imageView.id

                marginEnd = DimenUtil.dpToPx(8f)
                bottomMargin = DimenUtil.dpToPx(8f)
            }
            containerView.addView(this)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Medium weight through the variable-font 'wght' axis, applied only on Android P
                // and later.
                fontVariationSettings = "'wght' 500"
            }
        }

        parent.addView(containerView)
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // Any other view model type makes this cast throw ClassCastException.
        viewModel as VideoAnalysisCard
        val data = viewModel.analysisData
        // With no analysis data the method returns early, so the views keep whatever the previous
        // bind set.
        data ?: return

        // 1. 设置封面视图的宽高，适应两端间距
        val screenWidth = getRootView().context.resources.displayMetrics.widthPixels
        // This computes the same 20dp side gap from the display density.
        val paddingPx = (20 * getRootView().context.resources.displayMetrics.density).toInt()
        // For example, a 1080px-wide screen at density 3 gives a padding of 60px and an available
        // width of 960px.
        val availableWidth = screenWidth - paddingPx * 2

        // A wide ratio gives a 16:9 cover, for example 960x540. Any other ratio uses 9/16 of the
        // width at 3:4, for example 540x720.
        val coverLayoutParams = if (AvatarImageHelper.isRatioWide(data.coverRatio)) {
            ConstraintLayout.LayoutParams(
                availableWidth,
                availableWidth * 9 / 16
            )
        } else {
            val coverWidth = availableWidth / 16f * 9
            ConstraintLayout.LayoutParams(
                coverWidth.toInt(),
                (coverWidth * 4 / 3).toInt()
            )
        }
        // The new params carry no constraints, so the cover sits at the container's top-start
        // corner. The overlays are re-connected to it below.
        imageView.layoutParams = coverLayoutParams

        // 2. 设置按钮位置（相对于封面右上角）
        ConstraintSet().apply {
            // clone copies every child's current params, including the new cover size, so applyTo
            // keeps that size.
            clone(containerView)

            // 播放按钮：右上角
            connect(
                playButton.id,
                ConstraintSet.TOP,
                imageView.id,
                ConstraintSet.TOP,
                DimenUtil.dpToPx(8f)
            )
            connect(
                playButton.id,
                ConstraintSet.END,
                imageView.id,
                ConstraintSet.END,
                DimenUtil.dpToPx(8f)
            )

            // 时长 textView 右下角
            connect(
                durationTextView.id,
                ConstraintSet.BOTTOM,
                imageView.id,
                ConstraintSet.BOTTOM,
                DimenUtil.dpToPx(8f)
            )
            connect(
                durationTextView.id,
                ConstraintSet.END,
                imageView.id,
                ConstraintSet.END,
                DimenUtil.dpToPx(8f)
            )

            applyTo(containerView)
        }

        // 3. 加载封面
        val currentState = CardLayoutState(
            data.cover,
            imageView.layoutParams.width,
            imageView.layoutParams.height
        )
        // The tag caches the last URL and size. Rebinding with the same cover and dimensions skips
        // the decorations and the Glide reload.
        val cached = imageView.tag as? CardLayoutState
        if (cached == null || currentState.isDifferentFrom(cached)) {
            // The tag is stored before the load starts, so a quick rebind with the same state does
            // not start a second load.
            imageView.tag = currentState
            // The request URL is sized to the cover's pixel dimensions, as computed above.
            val safeUrl = ImageUrlHelper.getResizedImageUrl(
                data.cover,
                imageView.layoutParams.width,
                imageView.layoutParams.height
            )

            imageView.background = RoundedDrawables.createCornerDrawable(
                DimenUtil.dpToPx(8f),
                DimenUtil.dpToPx(8f),
                DimenUtil.dpToPx(8f),
                DimenUtil.dpToPx(8f),
                false
            )
            // The background and foreground both use 8dp corners, the same radius as the Glide
            // transform, so the image, its fill and its stroke line up.
            imageView.foreground = RoundedDrawables.createStrokedCornerDrawable(
                DimenUtil.dpToPx(8f),
                DimenUtil.dpToPx(8f),
                DimenUtil.dpToPx(8f),
                DimenUtil.dpToPx(8f)
            )


            // A failed load shows the error icon tinted Text_Grey3. IMMEDIATE priority moves this
            // cover ahead of other pending Glide requests, and ImageLoadListener receives this
            // holder.
            Glide.with(containerView.context)
                .load(safeUrl)
                .error(ResourceUtil.getDrawable(R.drawable.icon_image_load_error).also {
                    it.setTint(ResourceUtil.getColor("Text_Grey3"))
                }).transform(
                    RoundedCornersTransformation(DimenUtil.dpToPx(8f))
                )

                .priority(Priority.IMMEDIATE)
                .addListener(ImageLoadListener(this)) // 注册监听
                .into(imageView)

        }
        // 4. 显示时长
        durationTextView.text = data.duration ?: ""

        // 5. 点击跳转
        imageView.setOnClickListener(VideoAnalysisClickListener(data, this, viewModel))
        imageView.setOnLongClickListener(getLongClickListener())

        val id = data.zhiDayeId
        // The cache is checked at bind time, so only a successful response stored by putResponse
        // stops later binds from requesting again.
        if (id != null && VideoDirectResponseCache.getResponse(id) == null) {
            FallbackDelegatingLogger.instance
                .info(
                    logTag,
                    "请求视频落地页信息，当前视频信息：${data.title}"
                )
            ServiceHolder.getService().getAuthService()
                .getVideoDirectContent(RequestIdGenerator.instance.next(), id) { response ->
                    if (response.status != 0) {
                        FallbackDelegatingLogger.instance
                            .info(
                                logTag,
                                "请求视频落地页信息失败,msg:  " + response.msg
                            )
                    } else {
                        FallbackDelegatingLogger.instance
                            .info(
                                logTag,
                                "请求视频落地页信息成功"
                            )
                        // This cast throws if the callback delivers any other response type.
                        VideoDirectResponseCache.putResponse(
                            id,
                            response as GetVideoDirectResponse,
                            pendingId
                        )
                    }
                }
        }
        // Runs on every bind that passes the null-data check. It reports with the "single_video"
        // label, the card id and trackInfo, which may be null.
        val chatPageBusinessReporter =
            blockHandler.messageViewModel.chatContext.resultCardReporter
        val requestId = blockHandler.messageViewModel.chatQA.qaUiState.requestId
        val cardId = viewModel.getCardId()
        var trackMap = viewModel.analysisData?.trackInfo
        chatPageBusinessReporter.reportPartialDisplay(
            requestId,
            "single_video",
            cardId,
            trackMap
        )
    }
}
