/*
 * Shows the entrance under a post that opens the mentioned-books dialog, with a Lottie icon and a
 * short title. setData decides visibility from the post, a remote config flag and the post's book
 * count. It then records an exposure, sets the title and installs a click handler that records a
 * click and opens the dialog through ZenroTecDialogHelper. Separately, refreshSkin drives the
 * icon: the first updateLayout plays the day or night animation once at 30 dp, and each later one
 * swaps in a static tinted icon at 26 dp. animationScheduled and animationPlaying hold that
 * sequence and are only ever set to true.
 */
package com.norveza.platform.community.quark.post.nordelia.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.config3.ConfigReader
import b60.SkinAware
import com.airbnb.lottie.LottieAnimationView
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import nordelia.ZenroTecTracker
import zenrotec.ZenroTecDialogHelper
import com.norveza.platform.community.quark.post.widget.FooterCreator
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.NumberFormatUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.TextWidget
import stateview.StateView

/**
 * @description: 帖子内提及书籍入口
 */
class ZenroTecEntranceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {

    /**
     * Chosen by night mode at the moment the animation starts. A later skin change does not reload
     * it, because updateLayout then takes the static-icon branch.
     */
    private val dayAnimationUrl: String =
        "https://cdn.example/s/uae/g/62/novel/post_mentioned_book_entrance_day_new.json"
    private val nightAnimationUrl: String =
        "https://cdn.example/s/uae/g/62/novel/post_mentioned_book_entrance_night_new.json"

    private lateinit var lottieView: LottieAnimationView
    private lateinit var titleView: TextWidget

    /**
     * Set by the first refreshSkin, so only that call defers updateLayout by 300 ms.
     */
    private var animationScheduled = false

    /**
     * False only until the first updateLayout; after that, every call takes the static-icon
     * branch.
     */
    private var animationPlaying = false

    init {
        inflate(context, R.layout.qk_mentioned_books_entrance_view_layout, this)
        lottieView = findViewById(R.id.lottie_book)
        titleView = findViewById(R.id.tv_title)
    }

    /**
     * Cancelling and clearing the Lottie view first stops any running animation and removes its
     * image before either branch sets the new size and content.
     */
    private fun updateLayout() {
        lottieView.cancelAnimation()
        lottieView.clearAnimation()
        lottieView.setImageDrawable(null)

        if (!animationPlaying) {
            (lottieView.layoutParams as LayoutParams).let {
                it.width = DensityUtils.dpToPx(context, 30f)
                it.height = DensityUtils.dpToPx(context, 30f)
                it.topMargin = DensityUtils.dpToPx(context, 3f)
            }
            (titleView.layoutParams as LayoutParams).let {
                it.bottomMargin = DensityUtils.dpToPx(context, 6f)
            }

            animationPlaying = true

            if (SkinHelper.isNightMode(context)) {
                lottieView.setAnimationFromUrl(nightAnimationUrl)
            } else {
                lottieView.setAnimationFromUrl(dayAnimationUrl)
            }
            lottieView.alpha = 0.85f
            lottieView.setRepeatMode(ValueAnimator.RESTART)
            // A repeat count of 0 plays the animation once.
            lottieView.setRepeatCount(0)
            lottieView.playAnimation()
        } else {
            (lottieView.layoutParams as LayoutParams).let {
                it.width = DensityUtils.dpToPx(context, 26f)
                it.height = DensityUtils.dpToPx(context, 26f)
                it.topMargin = DensityUtils.dpToPx(context, 4.5f)
            }
            (titleView.layoutParams as LayoutParams).let {
                it.bottomMargin = DensityUtils.dpToPx(context, 5.5f)
            }
            lottieView.alpha = 1f
            // The static icon is tinted CO2_2, the same colour as the title, and set as the
            // background while the image drawable stays cleared.
            val drawable =
                context.resources.getDrawable(R.drawable.icon_mentioned_books_entrance)
            SkinHelper.tintDrawable(drawable, context.resources.getColor(R.color.CO2_2))
            lottieView.background = drawable
        }
    }

    /**
     * Reads remote config with a default of 1, so the entrance shows unless the key is set to
     * another value.
     */
    private fun isShowRankBookEntry(): Boolean {
        return ConfigReader.getInt("isShowRankBookEntry", 1) == 1
    }

    /**
     * stateView and footerCreator are not used here; they are handed to the dialog when it is
     * opened on click.
     */
    fun setData(stateView: StateView, footerCreator: FooterCreator?, postInfo: PostInfo?) {
        if (postInfo == null) {
            this.visibility = View.GONE
            return
        }

        // Hidden when config turns the entry off or the post has no mentioned books (rankBookNum 0
        // or less).
        if (!isShowRankBookEntry() || postInfo.rankBookNum <= 0L) {
            this.visibility = View.GONE
            return
        }

        this.visibility = View.VISIBLE
        // An exposure is recorded on every setData call that makes the view visible, not once per
        // post.
        ZenroTecTracker.trackEntryExpose(postInfo.postId)

        // At 10 or fewer readers helped, the title is fixed text; from 11 up it is the count
        // itself, e.g. 11 formatted for the locale.
        var title = if (postInfo.savedBookShortageNum <= 10) {
            "提到的书"
        } else {
            NumberFormatUtils.formatCountByLocale(postInfo.savedBookShortageNum)
        }
        titleView.text = title

        // The listener captures this call's postInfo, stateView and footerCreator; a later setData
        // replaces it.
        setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The click goes on only when ClickUtils.isFastClickView returns true.
                if (!ClickUtils.isFastClickView(v)) {
                    return
                }

                ZenroTecTracker.trackEntryClick(postInfo.postId)
                ZenroTecDialogHelper.show(context, stateView, footerCreator, postInfo)
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)

        refreshSkin()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun refreshSkin() {
        // The first call defers the icon setup by 300 ms. If refreshSkin runs again before then,
        // updateLayout runs at once and plays the animation, and the delayed call then switches to
        // the static icon.
        if (!animationScheduled) {
            animationScheduled = true
            postDelayed({
                updateLayout()
            }, 300)
        } else {
            updateLayout()
        }

        var color = context.resources.getColor(R.color.CO2_2)
        titleView.setTextColor(color)
    }

}
