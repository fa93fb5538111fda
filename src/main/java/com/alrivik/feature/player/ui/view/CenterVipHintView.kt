/*
 * A centered player hint: a framed text label that can also show an icon, a looping Lottie
 * animation or a full background image, with a separate style for VIP members. The constructor
 * inflates the layout and applies the non-VIP theme. setVipTheme re-runs applyTheme, which
 * rebuilds the background from MemberModel state. Each visual setter hides the visuals it
 * replaces, and lottieDir and hintImage record which one the caller chose, so the VIP background
 * pass adds a default icon only when neither was set.
 */
package com.alrivik.feature.player.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import dimen.DimenUtils
import util.StringUtils2
import textstyle.TextStyleHelper

class CenterVipHintView(context: Context) : FrameLayout(context) {

    protected var mVipTheme = false

    protected var mIcon: ImageView? = null

    protected var mText: TextView? = null

    protected var mLottieView: LottieAnimationViewEx? = null

    protected var mBgView: ImageView? = null

    private var rootView: View? = null

    private var lottieDir: String? = null

    private var hintImage: Drawable? = null

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.cloud_oblenex_center_hint_view, this, true)
        mIcon = rootView!!.findViewById(R.id.center_hint_icon)
        mText = rootView!!.findViewById(R.id.center_hint_text)
        mLottieView = rootView!!.findViewById(R.id.center_hint_lottie)
        mBgView = rootView!!.findViewById(R.id.center_hint_bg)
        mLottieView!!.repeatMode = ValueAnimator.RESTART
        // -1 makes the animation loop without end, and RESTART replays each loop from the first
        // frame.
        mLottieView!!.repeatCount = -1
        applyTheme()
    }

    /**
     * In the VIP theme the stroke is 2px only when MemberModel reports VIP. As a side effect, the
     * SSVIP check picks the default icon. setImage stores a non-null drawable in hintImage, so
     * later passes keep that first choice.
     */
    private fun getHintViewBackground(): GradientDrawable {
        return if (mVipTheme) {
            val isSSVipEnabled = MemberModel.getInstance().isSsvipEnabled() && MemberModel.getInstance().isSsvip()
            val cornerRadius = DimenUtils.dpToPxInt(6f)
            val strokeWidth = if (MemberModel.getInstance().isVip()) 2 else 0
            GradientDrawable().apply {
                setColor(Int.MIN_VALUE)
                setCornerRadius(cornerRadius.toFloat())
                setStroke(strokeWidth, -7272)
            }.also {
                // 如果没有设置lottie动画以及自定义drawable时，根据情况设置默认的图标
                if (StringUtils2.isEmpty(lottieDir) && hintImage == null) {
                    setImage(ResourceUtil.getDrawable(if (isSSVipEnabled) "cloud_alvania_dialog_header_ssvip_icon.png" else "cloud_alvania_dialog_header_left_icon.png"))
                }
            }
        } else {
            GradientDrawable().apply {
                setColor(0x80222222.toInt())
                setCornerRadius(DimenUtils.dpToPxInt(6f).toFloat())
            }
        }

    }

    fun hideIcon() {
        mIcon!!.visibility = GONE
    }

    /**
     * Must run after the views are found, because it dereferences mText and rootView. It is the
     * only place where the text style follows mVipTheme.
     */
    protected fun applyTheme() {
        mText!!.setTextColor(ResourceUtil.getColor("player_label_text_color"))
        TextStyleHelper.applyVipStyle(mText, mVipTheme)
        rootView!!.background = getHintViewBackground()
    }

    /**
     * A non-null drawable replaces the framed background entirely. Null hides the image and
     * rebuilds the theme background. In the VIP theme, that can make the default icon visible
     * again if no Lottie or image was set.
     */
    fun setHintBgView(drawable: Drawable?) {
        mIcon!!.visibility = GONE
        mLottieView!!.visibility = GONE
        mBgView!!.visibility = if (drawable == null) GONE else VISIBLE
        mBgView!!.setImageDrawable(drawable)
        rootView!!.background = if (drawable == null) getHintViewBackground() else null
    }

    fun setImage(drawable: Drawable?) {
        mLottieView!!.visibility = GONE
        hintImage = drawable
        mIcon!!.setImageDrawable(drawable)
        mIcon!!.visibility = if (drawable == null) GONE else VISIBLE
    }

    /**
     * Storing the directory makes the VIP background pass skip the default icon. The folder must
     * hold data.json and an images subfolder.
     */
    fun setLottie(lottieDir: String) {
        mIcon!!.visibility = GONE
        mLottieView!!.visibility = VISIBLE
        this.lottieDir = lottieDir
        mLottieView!!.setAnimation("$lottieDir/data.json")
        mLottieView!!.setImageAssetsFolder("$lottieDir/images")
        mLottieView!!.requestPlay()
    }

    /**
     * The float-little window's compact style: no icon or animation, 10dp text. Nothing undoes it.
     */
    fun applyFloatLittleStyle() {
        mIcon!!.visibility = GONE
        mLottieView!!.visibility = GONE
        mText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(10f).toFloat())
    }

    fun setText(text: String?) {
        mText!!.text = text
    }

    fun setVipTheme(vipTheme: Boolean) {
        mVipTheme = vipTheme
        applyTheme()
    }

    /**
     * Hiding the view stops the looping animation, and only setLottie requests play again.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility != VISIBLE) {
            mLottieView!!.cancelAnimation()
        }
    }
}
