/*
 * Builds a rounded pill row in code that holds either two tilted, overlapping image cards or a
 * small icon, followed by single-line ellipsized text. setCardImages loads both card images with
 * Glide, shows the card stack and hides the icon. setSmallIcon does the reverse, and hideCards
 * hides both so only the text remains. All colors come from named resource colors. onThemeChanged
 * reapplies the pill background, the text color and the card fills, choosing a different card fill
 * in night mode.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import clouddrive.CloudDriveImageUrlHelper
import com.bumptech.glide.Glide
import com.alrivik.ui.prodialog.ThemeChangeListener
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import dimen.DimenUtils

class WelcomeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ThemeChangeListener {

    /**
     * Holds the stacked cards in a 38dp-tall box; it starts hidden and is shown only by
     * setCardImages.
     */
    private val imageContainer: FrameLayout
    private val frontImageView: RoundedImageView
    private val backImageView: RoundedImageView
    internal val textView: AppCompatTextView
    private val iconView: ImageView

    // 前后卡片布局
    private val frontCardLayer: FrameLayout
    private val backCardLayer: FrameLayout

    init {
        orientation = HORIZONTAL
        // Disabling clipping lets the rotated cards and the negative margins below draw past this
        // row's bounds.
        clipChildren = false
        clipToPadding = false
        
        // 图片容器（叠放卡片）
        imageContainer = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(38)
            ).apply {
                // The -5dp start and top margins pull the card stack up and left past the row
                // padding, and 6dp separates it from whatever follows.
                setMargins(DimenUtils.dpToPx(-5f), DimenUtils.dpToPx(-5f), DimenUtils.dpToPx(6), 0)
                gravity = Gravity.TOP
            }
            visibility = GONE
        }

        // The card fill is read once here; onThemeChanged recomputes it for later theme switches.
        val solid = if(ResourceUtil.isNightMode()) ResourceUtil.getColor("Text_Grey1") else ResourceUtil.getColor("Icon_White")

        // 后卡片（先绘制在下层）
        backCardLayer = FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    DimenUtils.dpToPx(26), DimenUtils.dpToPx(32)
                ).apply {
                    gravity = Gravity.BOTTOM or Gravity.START
                    // Bottom-aligned, shifted 17dp right and tilted 12 degrees so it peeks out
                    // from behind the front card.
                    marginStart = DimenUtils.dpToPx(17)
                }
                rotation = 12f
                background = ResourceUtil.getRoundedRectDrawable(
                    solid,
                    DimenUtils.dpToPx(1f), 0, 0,
                    DimenUtils.dpToPx(4f)
                )
            }
            // The 24x30 image centred in the 26x32 frame leaves a 1dp rim of the frame's fill on
            // every side.
            backImageView = RoundedImageView(context).apply {
                layoutParams =
                    FrameLayout.LayoutParams(DimenUtils.dpToPx(24), DimenUtils.dpToPx(30)).apply {
                        gravity = Gravity.CENTER
                    }
                setCornerRadius(DimenUtils.dpToPx(4f).toFloat())
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            backCardLayer.addView(backImageView)
            imageContainer.addView(backCardLayer)

            // 正卡片（后绘制在上层）
        frontCardLayer = FrameLayout(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    DimenUtils.dpToPx(29), DimenUtils.dpToPx(37)
                ).apply {
                    gravity = Gravity.TOP or Gravity.START
                    }
                rotation = -8f
                background = ResourceUtil.getRoundedRectDrawable(
                    solid,
                    DimenUtils.dpToPx(1f), 0, 0,
                    DimenUtils.dpToPx(4f)
                )
            }
            frontImageView = RoundedImageView(context).apply {
                layoutParams =
                    FrameLayout.LayoutParams(DimenUtils.dpToPx(27), DimenUtils.dpToPx(35)).apply {
                        gravity = Gravity.CENTER
                    }
                setCornerRadius(DimenUtils.dpToPx(4f).toFloat())
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            frontCardLayer.addView(frontImageView)
            imageContainer.addView(frontCardLayer)
        addView(imageContainer)

        // 小图标
        iconView = ImageView(context).apply {
            layoutParams = LayoutParams(
                DimenUtils.dpToPx(16f), DimenUtils.dpToPx(16f)
            ).apply {
                marginEnd = DimenUtils.dpToPx(8)
                this.gravity = Gravity.CENTER_VERTICAL
            }
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            visibility = GONE
        }
        addView(iconView)

        // 文本
        textView = AppCompatTextView(context).apply {
            textSize = 14f
            setTextColor(ResourceUtil.getColor("Text_Black"))
            // Long text stays on one line and is cut with a trailing ellipsis; the 12dp top and
            // bottom margins set the row's height around it.
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                setMargins(0, DimenUtils.dpToPx(12f), 0, DimenUtils.dpToPx(12f))
            }
        }
        addView(textView)

        applyBackground()
        // The padding is 14dp on the left and 16dp on the right, and none vertically.
        setPadding(DimenUtils.dpToPx(14), 0, DimenUtils.dpToPx(16f), 0)
    }


    private fun applyBackground() {
        this.background = ResourceUtil.getRoundedRectDrawable(
            ResourceUtil.getColor("Line"),
            DimenUtils.dpToPx(1),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            DimenUtils.dpToPx(10)
        )
    }

    /**
     * leftUrl fills the front card and rightUrl the back card, both passed through
     * CloudDriveImageUrlHelper.toDisplayUrl; the icon is hidden so the two leading visuals never
     * appear together.
     */
    fun setCardImages(
        leftUrl: String,
        rightUrl: String
    ) {
        Glide.with(this).load(CloudDriveImageUrlHelper.toDisplayUrl(leftUrl)).into(frontImageView)
        Glide.with(this).load(CloudDriveImageUrlHelper.toDisplayUrl(rightUrl)).into(backImageView)
        imageContainer.visibility = VISIBLE
        iconView.visibility = GONE
    }

    fun hideCards() {
        imageContainer.visibility = GONE
        iconView.visibility = GONE
    }

    fun getTextView(): AppCompatTextView = textView

    /**
     * Builds new drawables for the pill and both cards instead of altering the existing ones, so
     * the night-mode check is made again on each theme change.
     */
    override fun onThemeChanged() {
        applyBackground()
        textView.setTextColor(ResourceUtil.getColor("Text_Black"))
        // 更新卡片的背景色
        run {
            val color = if (ResourceUtil.isNightMode()) {
                ResourceUtil.getColor("Text_Grey1")
            } else {
                ResourceUtil.getColor("Icon_White")
            }
            frontCardLayer.background = ResourceUtil.getRoundedRectDrawable(
                color,
                DimenUtils.dpToPx(1f), 0, 0,
                DimenUtils.dpToPx(4f)
            )
            backCardLayer.background = ResourceUtil.getRoundedRectDrawable(
                color,
                DimenUtils.dpToPx(1f), 0, 0,
                DimenUtils.dpToPx(4f)
            )
        }
        setPadding(DimenUtils.dpToPx(14), 0, DimenUtils.dpToPx(16), 0)
    }

    fun setContextText(text: CharSequence?) {
        textView.text = text
    }

     /**
      * Unlike the card images, this url goes to Glide unchanged; the card stack is hidden so only
      * the icon leads the text.
      */
     fun setSmallIcon(url: String) {
        Glide.with(this)
            .load(url)
            .into(iconView)
        iconView.visibility = VISIBLE
        imageContainer.visibility = GONE
    }
}
