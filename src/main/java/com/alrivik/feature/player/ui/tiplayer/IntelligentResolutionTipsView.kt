/*
 * A full-screen promotional panel for an intelligent-resolution video effect, inflated from a
 * layout and drawn over a top-to-bottom gradient. The constructor finds the child views and sets
 * their default text, drawables and click handlers. bindResolution must then be called to load the
 * banner bitmap for the current orientation, place the views, pick a membership badge and style
 * the action button by whether the resolution is AI. The constructor's OnClickListener serves both
 * the action button and the svip entry. The close button turns the effect off, hides the panel and
 * signals the registered listener.
 */
package com.alrivik.feature.player.ui.tiplayer

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import bitmaputil.ImageDecodeUtil
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.isTrialRight
import com.alrivik.base.system.ScreenHelper
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.view.resolution.TrialBadgeIcons
import com.alrivik.feature.video.stat.VideoStatHelper2
import com.alrivik.feature.video.stat.VideoStatKeys
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import membership.ColorResources
import textstyle.QcWebServiceLazyImpl
import tipactions.BannerChangeListener
import tipactions.DialogDismissTask
import videoeffect.VideoEffectConfig
import videoeffect.VideoEffectManager

/**
 * 智能画质提示UI
 */
class IntelligentResolutionTipsView(mContext: Context, listener: View.OnClickListener) : FrameLayout(mContext) {
    class TipsPlaceholder

    interface IntelligentTipsListener

    /**
     * Kept so bindResolution can change margins on the inflated views' own params objects.
     */
    private var resolutionImageParams: LayoutParams
    private var actionRootParams: LayoutParams
    private val resolutionImage: ImageView
    private val actionLabel: ImageView
    private val closeButton: ImageView
    private val activityContext: Context = mContext
    /**
     * Target pixel sizes passed to the bitmap decoder for the landscape and portrait banners.
     */
    private val landscapeImageWidth = DimenUtils.dpToPx(752f)
    private val landscapeImageHeight = DimenUtils.dpToPx(315f)
    private val portraitImageWidth = DimenUtils.dpToPx(321f)
    private val portraitImageHeight = DimenUtils.dpToPx(397f)
    private val svipEntry: TextView
    private val actionButton: TextView
    private val actionRoot: FrameLayout
    /**
     * Set through setIntelligentTipsListener; dismissOnClose signals it only when it is non-null.
     */
    private var tipsListener: IntelligentTipsListener? = null

    init {
        val color = ResourceUtil.themeColor
        val drawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                -9216711, Color.BLACK
            )
        )
        background = drawable
        // attachToRoot is true, so the inflated views join this frame and the findViewById calls
        // below can find them.
        LayoutInflater.from(mContext).inflate(R.layout.intelligent_cinema_resolution_tips, this, true)
        resolutionImage = findViewById(R.id.ai_resolution_img)
        // The cast needs the image's parent to produce FrameLayout params; otherwise it throws
        // ClassCastException.
        resolutionImageParams = resolutionImage.layoutParams as LayoutParams
        resolutionImage.setOnTouchListener(BannerChangeListener())
        actionRoot = findViewById(R.id.ai_resolution_action_root)
        actionButton = findViewById(R.id.ai_resolution_action)
        actionLabel = findViewById(R.id.ai_resolution_action_label)
        // Default badge, which bindResolution replaces or hides.
        actionLabel.background = ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip_select.png")
        actionRootParams = actionRoot.layoutParams as LayoutParams
        // The action root is sized to its content and pinned to the bottom centre.
        actionRootParams.width = LayoutParams.WRAP_CONTENT
        actionRootParams.height = LayoutParams.WRAP_CONTENT
        actionRootParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        actionButton.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        actionButton.text = "开启至臻影音"
        actionButton.background = ResourceUtil.getDrawable("intelligent_cinema_pay_button_bg.png")
        // The same listener is also attached to svipEntry, so both clicks go to one handler.
        actionButton.setOnClickListener(listener)
        closeButton = findViewById(R.id.ai_resolution_close)
        closeButton.setImageDrawable(
            ResourceUtil.getTintedDrawable("ai_guide_close.png", -0x00000001, 320)
        )
        // Closing does more than hide the panel; see dismissOnClose.
        closeButton.setOnClickListener { v: View? -> dismissOnClose() }
        svipEntry = findViewById(R.id.ai_resolution_panel_svip)
        // After this id change, findViewById with the layout's original id no longer finds this
        // view.
        svipEntry.id = ViewId.RESOLUTION_GUIDE_SVIP_ENTRY.id
        svipEntry.text = ColorResources.svipEntryText()
        svipEntry.setTextColor(-9879786)
        QcWebServiceLazyImpl.applyStyle(svipEntry, true)
        val nextDrawable = ResourceUtil.getTintedDrawable("video_vip_enter_arrow.png", -2180699, 320)
        // setCompoundDrawables uses the drawable's own bounds, so they are set here: 16dp wide,
        // and shifted down 1.5dp, which leaves a height of 14.5dp.
        nextDrawable.setBounds(0, DimenUtils.dpToPx(1.5f), DimenUtils.dpToPx(16f), DimenUtils.dpToPx(16f))
        svipEntry.setCompoundDrawables(null, null, nextDrawable, null)
        svipEntry.setOnClickListener(listener)
        // Stays hidden until bindResolution is called with needShowAI true.
        svipEntry.visibility = GONE
    }

    /**
     * Fits the badge to a fixed 12dp height and scales the width by the drawable's intrinsic
     * aspect ratio, using integer division. For example, an intrinsic size of 90×30 gives a width
     * of 3 × height. A null drawable, or one with no positive intrinsic height, gets a 35dp width
     * instead.
     */
    private fun setLabelBackground(background: Drawable?) {
        actionLabel.background = background
        val color = ResourceUtil.themeColor
        val height = DimenUtils.dpToPx(12f)
        val width =
            if (background != null && background.intrinsicHeight > 0) height * background.intrinsicWidth / background.intrinsicHeight else DimenUtils.dpToPx(
                35f
            )
        val layoutParams = actionLabel.layoutParams
        layoutParams.width = width
        layoutParams.height = height
        actionLabel.layoutParams = layoutParams
    }

    /**
     * Call this after construction and on each change. activityContext must be an Activity, or the
     * cast below throws. The call also enables and activates the video effect every time, and only
     * dismissOnClose turns it off.
     */
    fun bindResolution(
        id: Int, needShowAI: Boolean, resolution: Resolution,
        memberRight: String
    ) {
        VideoEffectManager.getInstance().setFeatureEnabled(true)
        VideoEffectManager.getInstance().setFeatureActive(true)
        val screenInfo = ScreenHelper.instance
        val portrait = screenInfo.isScreenPortrait(activityContext as Activity)
        // In portrait, the banner is lifted 56dp and the action root 80dp. The svip entry is
        // centred and pushed 46dp below the action root's top margin.
        if (portrait) {
            resolutionImage.setImageBitmap(
                ImageDecodeUtil.decodeBitmap(
                    VideoEffectConfig.get().getPortraitImagePath(),
                    portraitImageWidth, portraitImageHeight
                )
            )
            val color = ResourceUtil.themeColor
            resolutionImageParams.bottomMargin = DimenUtils.dpToPx(56f)
            actionRootParams.bottomMargin = DimenUtils.dpToPx(80f)
            val svipLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(46f))
            svipLayoutParams.gravity = Gravity.CENTER
            svipLayoutParams.topMargin = actionRootParams.topMargin + DimenUtils.dpToPx(46f)
            svipEntry.layoutParams = svipLayoutParams
        } else {
            resolutionImage.setImageBitmap(
                ImageDecodeUtil.decodeBitmap(
                    VideoEffectConfig.get().getLandscapeImagePath(),
                    landscapeImageWidth, landscapeImageHeight
                )
            )
            resolutionImageParams.bottomMargin = 0
            // The let block ignores the theme colour and always yields 24dp.
            actionRootParams.bottomMargin = ResourceUtil.themeColor.let { DimenUtils.dpToPx(24f) }
            val svipLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(46f))
            // In landscape, the svip entry sits in the bottom-right corner, 30dp from the right
            // edge and 20dp from the bottom.
            svipLayoutParams.gravity = Gravity.BOTTOM or Gravity.RIGHT
            svipLayoutParams.rightMargin = DimenUtils.dpToPx(30f)
            svipLayoutParams.bottomMargin = DimenUtils.dpToPx(20f)
            svipEntry.layoutParams = svipLayoutParams
        }

        val ai = resolution.isAI()

        // A trial right is kept only while trial badges are active. Otherwise it falls back to the
        // resolution's own right, or to "svip" when that is null or empty. Example: a trial right,
        // inactive badges and a null resolution right give "svip", which shows the svip badge.
        var rightValue = memberRight
        if (isTrialRight(rightValue) && !TrialBadgeIcons.isActive) {
            rightValue = resolution.memberRight?.takeIf { it.isNotEmpty() } ?: "svip"
        }

        // An empty right hides the badge. Trial rights are checked before the fixed names.
        // "normal" and any unknown value also hide it.
        if (!TextUtils.isEmpty(rightValue)) {
            when {
                isTrialRight(rightValue) -> {
                    actionLabel.visibility = VISIBLE
                    setLabelBackground(TrialBadgeIcons.getBadgeDrawable())
                }
                else -> {
                    when (rightValue) {
                        "free_limit", "raw_coupon" -> {
                            actionLabel.visibility = VISIBLE
                            setLabelBackground(
                                ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_free_limit.png")
                            )
                        }
                        "z_vip" -> {
                            actionLabel.visibility = VISIBLE
                            setLabelBackground(
                                ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_ssvip_select.png")
                            )
                        }
                        "svip" -> {
                            actionLabel.visibility = VISIBLE
                            setLabelBackground(
                                ResourceUtil.getDrawable("intelligent_cinema_video_panel_item_intelligent_cinema_corner_svip.png")
                            )
                        }
                        "normal" -> {
                            actionLabel.visibility = GONE
                        }
                        else -> {
                            actionLabel.visibility = GONE
                        }
                    }
                }
            }
        } else {
            actionLabel.visibility = GONE
        }

        // For an AI resolution, the button shows its enabled state: 47dp side padding and a flat
        // drawable with 8dp rounded corners. Its id and text size are left as they were.
        if (ai) {
            actionButton.text = "已开启"
            val hPadding = DimenUtils.dpToPx(47f)
            val vPadding = DimenUtils.dpToPx(9f)
            actionButton.setPadding(hPadding, vPadding, hPadding, vPadding)
            actionButton.setTextColor(-6645094)
            //设置打开后底色
            val tmpDrawable = GradientDrawable()
            tmpDrawable.setColor(-1569689488)
            tmpDrawable.setCornerRadius(DimenUtils.dpToPx(8f).toFloat())
            actionButton.background = tmpDrawable
        } else {
            val cfgButtonText = VideoEffectConfig.get().getButtonText()
            // Config text overrides only when non-empty. Otherwise the constructor's default text
            // is used.
            if (!TextUtils.isEmpty(cfgButtonText)) {
                actionButton.text = cfgButtonText
            } else {
                actionButton.text = "开启至臻影音"
            }
            // The inactive state uses wider 56dp side padding and a 14dp text size set in pixels.
            val hPadding = DimenUtils.dpToPx(56f)
            val vPadding = DimenUtils.dpToPx(9f)
            actionButton.setPadding(hPadding, vPadding, hPadding, vPadding)
            actionButton.setTextColor(-12238227)
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(14f).toFloat())
            // Only this branch gives the button the caller's id.
            actionButton.id = id
            actionButton.background =
                ResourceUtil.getDrawable("intelligent_cinema_pay_button_bg.png")
        }
        // The svip entry's visibility depends only on needShowAI.
        svipEntry.visibility = if (needShowAI) VISIBLE else GONE
        invalidate()
    }

    fun setIntelligentTipsListener(intelligentTipsListener: IntelligentTipsListener?) {
        tipsListener = intelligentTipsListener
    }

    /**
     * Records a click event with an empty data map, hides the panel and switches the effect off.
     * If a listener is set, it must be a DialogDismissTask, or the cast throws. Its callback then
     * receives true.
     */
    private fun dismissOnClose() {
        val source = VideoStatHelper2.source
        val data: MutableMap<String, String> = HashMap()
        StatAgent.track(VideoStatKeys.resolutionTipClick, data)
        visibility = GONE
        // 关闭功能
        VideoEffectManager.getInstance().setFeatureEnabled(false)
        VideoEffectManager.getInstance().setFeatureActive(false)
        if (tipsListener != null) {
            val dialogDismissTask = tipsListener as DialogDismissTask?
            dialogDismissTask!!.callback.onReceiveValue(true)
        }
    }

    companion object {
        const val DEFAULT_STATE: Int = 0
    }
}
