/*
 * Shows up to four generated images for one create-history item as a rounded grid, with a loading
 * grid behind it while results are pending. initViews builds the four slot layouts and the loading
 * view once. Each later bindData sizes the slots from the screen width and the item's aspect ratio
 * and arranges them as 2x2 or 1x4. It then loads each slot's URL through Glide, or shows an error
 * or hides the slot. Each in-flight request is kept per slot in mImageTargets, so a rebind can
 * cancel the previous one before reusing that slot.
 */
package com.talvovex.home.tab.create_v2.card

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.talvovex.wellevex2.WelleVexHelper
import com.talvovex.base.GridClipImageview
import com.talvovex.home.tab.create_v2.ASHomeCreateModel
import com.talvovex.xchannel.ChannelConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.feature.quamera.tools.func.UrlUtils
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.rounded.RoundedImageLayout
import androidx.gridlayout.widget.GridLayout
import app.cards.CardItem
import app.cards.CardType2
import app.lookup.ActionHandler
import app.ui.view.DebouncedClickListenerBase
import util.StringUtils2
import cms.CmsConfig
import util.ScreenUtil

class ASHomeCreateImageCard(
    context: Context, observer: ActionHandler,
    config: ChannelConfig
) : ASHomeCreateBaseCard(context, observer, config) {

    lateinit var mImageWrapper: GridLayout
    /**
     * Holds the four slots built in initViews, and is reused on every bind. The slot index is both
     * the image index passed to getImageUrl and the index reported on click.
     */
    lateinit var mImageLayoutList: List<RoundedImageLayout>
    private val gap: Int get() = dimens.gap
    lateinit var mLoadingImageView: GridClipImageview

    /**
     * Holds the slot size as width then height in pixels, recomputed on each full bind.
     */
    var mImageWidthHeight = intArrayOf(0, 0)

    /**
     * Has one pending Glide target per slot, so it must stay the same size as mImageLayoutList.
     */
    private val mImageTargets = arrayOfNulls<ImageLoadTarget>(4)

    override fun getCardType(): Int {
        return CardType2.IMAGE
    }

    override fun bindData(position: Int, cardData: CardItem) {
        // The same item re-sent while its isVisible flag is false only refreshes position and
        // banner. This skips the relayout and image reload.
        if (cardData == this.cardData && !cardData.isVisible) {
            this.position = position
            this.cardData = cardData
            updateBannerVisibility()
            return
        }
        super.bindData(position, cardData)

        centerLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT

        // For example, take a 1080 width, padding 40 and gap 8, so totalItemWidth is 1000. With
        // ratio 1 this gives (1000-24)/4 = 244 by 244. With ratio 1.5 it gives (1000-8)/2 = 496
        // wide and 330 high.
        mImageWidthHeight = dimens.run run_block@{
            val columns = 4
            val itemWidth =
                if (ScreenUtil.getCustomWidth() > 0) ScreenUtil.getCustomWidth() else Math.min(
                    ScreenUtil.screenWidth,
                    ScreenUtil.screenHeight
                )
            val ratio = ASHomeCreateModel.getRatio(spaceItem)
            val totalItemWidth = itemWidth - padding * 2
            val itemPlaceholderWidth =
                if (ratio > 1) (totalItemWidth - gap) / 2 else (totalItemWidth - gap * (columns - 1)) / columns
            val itemPlaceholderHeight = (itemPlaceholderWidth / ratio).toInt()
            return@run_block intArrayOf(itemPlaceholderWidth, itemPlaceholderHeight)
        }
        // A slot wider than tall switches to a 2x2 grid, otherwise the four slots sit in one row.
        val isLandscape = mImageWidthHeight[0] > mImageWidthHeight[1]
        val columns = if (isLandscape) 2 else 4
        val rows = if (isLandscape) 2 else 1

        mLoadingImageView.setGridSize(rows, columns)
        // The loading grid covers exactly the slot area. For the 496x330 case that is 496*2+8 =
        // 1000 by 330*2+8 = 668.
        mLoadingImageView.layoutParams.width =
            mImageWidthHeight[0] * columns + gap * (columns - 1)
        mLoadingImageView.layoutParams.height =
            mImageWidthHeight[1] * rows + gap * (rows - 1)
        mLoadingImageView.requestLayout()

        mImageWrapper.removeAllViews()
        mImageWrapper.setColumnCount(columns)
        mImageLayoutList.forEachIndexed { i: Int, layout: RoundedImageLayout ->
            val layoutParams = GridLayout.LayoutParams()
            layoutParams.width = mImageWidthHeight[0]
            layoutParams.height = mImageWidthHeight[1]
            // In 2x2 mode only the right column gets a left gap and only the bottom row gets a top
            // gap. This keeps the outer edges flush.
            if (isLandscape) {
                when (i) {
                    0 -> {
                        layoutParams.leftMargin = 0
                        layoutParams.topMargin = 0
                    }

                    1 -> {
                        layoutParams.leftMargin = gap
                        layoutParams.topMargin = 0
                    }

                    2 -> {
                        layoutParams.leftMargin = 0
                        layoutParams.topMargin = gap
                    }

                    3 -> {
                        layoutParams.leftMargin = gap
                        layoutParams.topMargin = gap
                    }
                }
            } else {
                layoutParams.leftMargin = if (i > 0) gap else 0
            }
            mImageWrapper.addView(layout, layoutParams)
        }

        // Read before visibility is changed below. It is true when the previous bind showed only
        // the loading state, and only then do newly loaded images fade in.
        val isFinished = mImageWrapper.visibility == View.GONE
        val alwaysLoading =
            CmsConfig.getInt("cms_as_home_create_always_loading", 1) == 1
        val resultErrorList = spaceItem?.content?.extra?.resultErrors?.mapNotNull { it.message } ?: listOf()
        // Status 1 is the only status that shows the image slots. Any other status falls through
        // to the loading-only state.
        if (spaceItem?.content?.status == 1) {
            mLoadingImageView.visibility = if (alwaysLoading) View.VISIBLE else View.GONE
            mImageWrapper.visibility = View.VISIBLE
            // Error messages are handed out in order to the failed slots only
            var errorIndex = 0
            mImageLayoutList.forEachIndexed { index, iconSvgImageLayout ->
                clearImageTarget(index)
                iconSvgImageLayout.setImageDrawable(null)
                iconSvgImageLayout.imageView.background =
                    if (alwaysLoading) null else ColorDrawable(ResourceUtil.getColor("Button_Grey"))
                iconSvgImageLayout.textView.setText(null)
                iconSvgImageLayout.visibility = View.VISIBLE
                iconSvgImageLayout.isClickable = true
                val imageUrl = ASHomeCreateModel.getImageUrl(spaceItem, index)
                if (StringUtils2.isNotEmpty(imageUrl)) {
                    // Decodes at exactly the slot size in RGB_565, which uses half the memory per
                    // pixel of ARGB_8888. The target is stored so clearImageTarget can cancel it.
                    mImageTargets[index] = Glide.with(context.applicationContext).load(imageUrl?.let { UrlUtils.normalize(it) })
                        .priority(Priority.IMMEDIATE).override(mImageWidthHeight[0], mImageWidthHeight[1])
                        .format(DecodeFormat.PREFER_RGB_565).into(
                            ImageLoadTarget(cardData, this, isFinished, iconSvgImageLayout)
                        )
                } else {
                    // Items created up to this timestamp are hidden instead of showing an error
                    if (spaceItem?.content?.gmtCreate == null || spaceItem?.content?.gmtCreate!! > 1752105600000L) {
                        // With no messages the built-in failure text is used. With one message,
                        // every failed slot shows it. With several, failed slots take them in
                        // order, and extra failed slots fall back to the first message. For
                        // example, with messages A and B, three failed slots show A, B, A.
                        val text = if (resultErrorList.isEmpty()) {
                            "生成失败"
                        } else if (resultErrorList.size == 1) {
                            resultErrorList[0]
                        } else {
                            resultErrorList.getOrNull(errorIndex) ?: resultErrorList.first()
                        }
                        iconSvgImageLayout.imageView.background =
                            ColorDrawable(ResourceUtil.getColor("Button_Grey"))
                        iconSvgImageLayout.textView.setText(text)
                        // Failed slots have no image to open, so clicks are disabled.
                        iconSvgImageLayout.isClickable = false
                        errorIndex++
                    } else {
                        iconSvgImageLayout.visibility = View.GONE
                        iconSvgImageLayout.isClickable = false
                    }
                }
            }
        } else {
            // Any other status hides all slots and shows only the loading grid. Pending loads are
            // cancelled first so none arrive into hidden slots.
            mImageWrapper.visibility = View.GONE
            mImageLayoutList.forEachIndexed { index, iconSvgImageLayout ->
                clearImageTarget(index)
                iconSvgImageLayout.setImageDrawable(null)
            }
            mLoadingImageView.visibility = View.VISIBLE
        }
    }

    /**
     * Glide.clear cancels the request and releases the target. Nulling the entry makes a repeated
     * clear a no-op.
     */
    private fun clearImageTarget(index: Int) {
        mImageTargets[index]?.let { Glide.with(context.applicationContext).clear(it) }
        mImageTargets[index] = null
    }

    override fun initViews() {
        super.initViews()
        val imageWrapper = GridLayout(context)
        imageWrapper.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Inserted at index 0, ahead of the base card's existing children.
        centerLayout.addView(imageWrapper, 0)
        centerLayout.setRadius(dimens.cornerRadius)
        mImageWrapper = imageWrapper

        val imageLayoutList = mutableListOf<RoundedImageLayout>()
        // Always builds four slots, which is the count mImageTargets and the 2x2 margin cases
        // expect.
        for (i in 0 until 4) {
            val layout = RoundedImageLayout(context)
            layout.setRadiusEnable(true)
            var topLeft = dimens.radius
            var topRight = dimens.radius
            var bottomRight = dimens.radius
            var bottomLeft = dimens.radius

            layout.setCornerRadii(topLeft.toFloat(), topRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat())
            layout.setScaleType(ImageView.ScaleType.CENTER_CROP)

            layout.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            layout.textView.setGravity(Gravity.CENTER)
            layout.layoutParams = GridLayout.LayoutParams()

            val textView = layout.textView
            // Allows error messages to wrap over several lines inside the slot instead of being
            // cut with an ellipsis.
            textView.setSingleLine(false)
            textView.ellipsize = null
            textView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            imageLayoutList.add(layout)
        }
        mImageLayoutList = imageLayoutList

        val nineGridLayout = GridClipImageview(context)
        nineGridLayout.setGap(dimens.gap)
        nineGridLayout.setRadius(dimens.radius)
        nineGridLayout.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Also inserted at index 0, so it precedes the image grid in child order and is drawn
        // beneath it.
        centerLayout.addView(nineGridLayout, 0)
        mLoadingImageView = nineGridLayout
    }

    override fun initClickListeners() {
        super.initClickListeners()
        // Each slot reports its own index, so the presenter can tell which image was tapped.
        mImageLayoutList.forEachIndexed { index, layout ->
            layout.setOnClickListener(object : DebouncedClickListenerBase(true) {
                override fun onDebouncedClick(v: View) {
                    presenter.onHistoryClick(mImageWrapper, index)
                }
            })
        }
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        // Reloads the themed generating background, and re-tints the error text to match the new
        // theme.
        WelleVexHelper.loadGeneratingBackground(mLoadingImageView)
        mImageLayoutList.forEach { layout ->
            layout.textView.setTextColor(ResourceUtil.getColor("Icon_Grey"))
        }
    }

    /**
     * Receives one slot's decoded image. It keeps the item that was bound when the load started,
     * so a stale result can be recognised.
     */
    class ImageLoadTarget(
        private val cardData: CardItem,
        private val card: ASHomeCreateImageCard,
        private val animate: Boolean,
        private val layout: RoundedImageLayout
    ) : SimpleTarget<Drawable>() {
        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable>?
        ) {
            val drawable = resource
            // The card may have been rebound to another item while loading. A result whose item
            // name no longer matches is dropped.
            if (cardData.name != card.cardData?.name) return
            // Fades in only when the card is actually on screen and the previous state was
            // loading. Otherwise the image appears at once.
            if (card.isShown && card.getGlobalVisibleRect(Rect()) && animate) {
                drawable.alpha = 0
                val animator = ValueAnimator.ofInt(0, 255)
                animator.duration = 150L
                animator.addUpdateListener { updateAlpha(drawable, it) }
                animator.start()
            }
            layout.setImageDrawable(drawable)
            // Animated images such as GIFs do not play until started.
            if (drawable is Animatable) {
                drawable.start()
            }
        }

        companion object {
            /**
             * Applies each animation frame's alpha, in the range 0 to 255, and asks the drawable
             * to redraw.
             */
            private fun updateAlpha(drawable: Drawable, animator: ValueAnimator) {
                val alpha = animator.animatedValue as Int
                drawable.alpha = alpha
                drawable.invalidateSelf()
            }
        }
    }
}
