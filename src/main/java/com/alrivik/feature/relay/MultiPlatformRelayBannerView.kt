/*
 * Shows a relay banner that slides down from above the screen for one incoming text, web link or
 * file set, and removes itself by timer, swipe, or any of its buttons. The constructor inflates
 * the layout, parks the content 110dp above its resting place and wires the touch and click
 * handlers. setData then posts bindContent, which fills the views for the task type, slides the
 * card to restingY and arms an expiry timer on the shared main-thread handler. Every exit path
 * clears that handler first and ends in listener.onDismissed, which the owner uses to remove this
 * view.
 */
package com.alrivik.feature.relay

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.airship.AirshipListener
import com.alrivik.feature.downloadpage.normaldownload.model.FileType
import com.alrivik.feature.relay.req.FileInfo
import com.alrivik.feature.relay.req.RelayBannerData
import com.alrivik.ui.toast.ToastManager
import com.alrivik.ui.widget.ShadowLayout
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.ui.ViewHelper
import fileutil.FileNameUtil
import logging.Logger2
import dimen.DimenUtils
import kotlin.math.abs
import app.clipboard.ClipboardHelper as ClipboardTextCleaner
import device.DisplayInfo

/**
 * Banner view whose copy button reports stats with the constructor's relayBannerData, while the
 * close, action and dismiss callbacks pass currentData from setData.
 */
class MultiPlatformRelayBannerView(
    context: Context,
    private val relayBannerData: RelayBannerData?
) : FrameLayout(context),
    AirshipListener {
    private val contentView: View
    private val closeView: ImageView
    private val titleView: TextView
    private val iconView: ImageView
    private val subtitleView: TextView
    private val actionView: TextView
    private val copyView: ImageView
    private val shadowLayout: ShadowLayout

    /**
     * Upward drag, in pixels (40dp), past which releasing the finger flings the banner away
     * instead of springing it back.
     */
    private val dismissDistance: Float
    /**
     * Resting translationY (15dp) that the slide-in and the spring-back both animate to.
     */
    private val restingY: Float
    private val animDuration = 300L
    private var dragging = false
    private var touchStartY = 0f
    /**
     * Last non-null data given to setData; null until then, so callbacks fired before binding
     * receive null.
     */
    private var currentData: RelayBannerData? = null
    /**
     * Main-looper handler used only for the auto-dismiss timer; each
     * removeCallbacksAndMessages(null) call in this class clears that timer.
     */
    private val handler = Handler(Looper.getMainLooper())
    var listener: RelayBannerListener? = null
    /**
     * Captured when the view is constructed and sent with the copy-button stat.
     */
    var startTime = System.currentTimeMillis()

    init {
        val inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(R.layout.relay_multi_platform_banner, null)
        closeView = contentView.findViewById(R.id.close_imageView) as ImageView
        closeView.setImageDrawable(
            com.alrivik.ui.resource.ResourceUtil.getDrawable("home_agent_task_close.png")
        )
        titleView = contentView.findViewById(R.id.title_textView) as TextView
        titleView.paint.isFakeBoldText = true
        iconView = contentView.findViewById(R.id.icon_imageView) as ImageView
        subtitleView = contentView.findViewById(R.id.subtitle_textView) as TextView
        actionView = contentView.findViewById(R.id.action_textView) as TextView
        actionView.paint.isFakeBoldText = true
        copyView = contentView.findViewById(R.id.copy_imageView) as ImageView
        shadowLayout = contentView.findViewById(R.id.sl_content) as ShadowLayout
        val constraintLayout = contentView.findViewById(R.id.constraintLayout) as RelativeLayout
        dismissDistance = com.alrivik.ui.resource.ResourceUtil.dpToFloat(40f)
        restingY = com.alrivik.ui.resource.ResourceUtil.dpToFloat(15f)
        // Card width is the screen width capped at 375dp, centred horizontally; height follows the
        // content.
        val lp =
            LayoutParams(
                DisplayInfo.displayMetrics.widthPixels.coerceAtMost(DimenUtils.dpToPx(375f)),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        lp.gravity = Gravity.CENTER_HORIZONTAL
        addView(contentView, lp)
        // Applies the theme colours and icons once at construction; the owner calls it again on
        // later theme changes.
        onThemeChanged()
        // Starts the card 110dp above its slot so the slide-in in bindContent has somewhere to
        // come from.
        contentView.translationY = -com.alrivik.ui.resource.ResourceUtil.dpToFloat(110f)
        // fadeOutAndDismiss only starts a 100ms fade, so onClose reaches the listener before
        // onDismissed does.
        closeView.setOnClickListener {
            fadeOutAndDismiss()
            listener?.onClose(currentData)
        }
        actionView.setOnClickListener {
            fadeOutAndDismiss()
            listener?.onAction(currentData)
        }
        val copyPadding = DimenUtils.dpToPx(6f)
        // Enlarges the copy button's hit area by 6dp on every side without changing its drawn
        // size.
        ViewHelper.expandTouchArea(copyView, copyPadding, copyPadding, copyPadding, copyPadding)
        // Copies the shown content itself, reports the click, then fades out; the listener's
        // onAction is not involved here.
        copyView.setOnClickListener {
            ClipboardTextCleaner.getInstance().copyText(currentData?.content)
            ToastManager.getInstance().showToast(
                com.alrivik.ui.resource.ResourceUtil.getString(
                    R.string.share_copy_sucess
                ), 1
            )
            fadeOutAndDismiss()
            RelayStatReporter.reportReceiveClick("copy_url", startTime, relayBannerData)
        }
        // Swipe-up-to-dismiss gesture: rawY is used so the offsets stay in screen coordinates
        // while the card itself moves.
        contentView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartY = event.rawY
                    dragging = false
                    // Consuming DOWN is what makes this listener receive the MOVE and UP events
                    // that follow.
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    // A drag starts only after the finger moves farther than the system touch
                    // slop, so taps still reach the buttons.
                    if (!dragging && abs((event.rawY - touchStartY).toDouble()) > ViewConfiguration
                            .get(
                                context
                            )
                            .scaledTouchSlop
                    ) {
                        dragging = true
                    }
                    if (dragging) {
                        val dy = event.rawY - touchStartY
                        // Only upward movement moves the card; for example, dragging up 50dp puts
                        // translationY at 15 - 50 = -35dp. Downward movement is left unconsumed.
                        if (dy < 0) {
                            contentView.translationY = restingY - (-dy)
                            return@setOnTouchListener true
                        }
                    }
                    false
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    var result = false
                    if (dragging) {
                        // Sign flipped so an upward drag is positive: lifting 60dp above the start
                        // gives dy = 60dp, above the 40dp limit.
                        val dy = -(event.rawY - touchStartY)
                        if (dy > dismissDistance) {
                            // Cancels the expiry timer so it cannot start a second fade during the
                            // fling.
                            handler.removeCallbacksAndMessages(null)
                            // Flings the card to 150dp above its slot while fading it out over
                            // 300ms, then reports onDismissed.
                            val animTranY =
                                ObjectAnimator.ofFloat(contentView, "translationY",
                                    contentView.translationY, -com.alrivik.ui.resource.ResourceUtil
                                    .dpToFloat(150f))
                            animTranY.duration = animDuration
                            animTranY.interpolator = AccelerateInterpolator()
                            val animAlpha =
                                ObjectAnimator.ofFloat(contentView, "alpha", contentView.alpha, 0f)
                            animAlpha.duration = animDuration
                            val animSet = AnimatorSet()
                            animSet.playTogether(animTranY, animAlpha)
                            animSet.addListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    listener?.onDismissed(currentData)
                                }
                            })
                            animSet.start()
                        } else {
                            // Short drags, and any drag that ends below its start, spring back to
                            // restingY at full opacity in 200ms.
                            val animTranY =
                                ObjectAnimator.ofFloat(contentView, "translationY",
                                    contentView.translationY, restingY)
                            animTranY.duration = 200
                            animTranY.interpolator = AccelerateInterpolator()
                            val animAlpha = ObjectAnimator.ofFloat(contentView, "alpha",
                                contentView.alpha, 1f)
                            animAlpha.duration = 200
                            val animSet = AnimatorSet()
                            animSet.playTogether(animTranY, animAlpha)
                            animSet.start()
                        }
                        dragging = false
                        result = true
                    }
                    // UP and CANCEL are consumed only when a drag was in progress.
                    result
                }
                else -> {
                    false
                }
            }
        }
        val pdInPx = DimenUtils.dpToPx(10f)
        ViewHelper.expandTouchArea(closeView, pdInPx, pdInPx, pdInPx, pdInPx)
    }

    /**
     * Null data is ignored, leaving any earlier binding in place. Binding is posted rather than
     * run at once; the owner adds this view to the window right after calling setData.
     */
    fun setData(data: RelayBannerData?) {
        if (data == null) return
        currentData = data
        post {
            bindContent(data)
        }
    }

    private fun updateTitle(firstFileInfo: FileInfo, fileCount: Int) {
        // The helper builds the title from the first file's name and the total file count.
        titleView.text = SendToPcHelper.getEllipsizedFileTitle(titleView, firstFileInfo.name, fileCount)
    }

    /**
     * Chooses the layout by taskType: 1 shows the text with no subtitle or copy button, 2 shows a
     * web link, and any other value is treated as a file set. It then slides the card in and arms
     * the expiry timer.
     */
    private fun bindContent(data: RelayBannerData) {
        var size: Long = 0
        var task = ""
        if (data.taskType == 1) {
            titleView.ellipsize = TextUtils.TruncateAt.END
            iconView.setImageDrawable(
                com.alrivik.ui.resource.ResourceUtil.getDrawable("relay_icon_text.png")
            )
            titleView.text = data.content
            subtitleView.visibility = View.GONE
            copyView.visibility = View.GONE
            task = com.alrivik.ui.resource.ResourceUtil.getString(R.string.relay_text_copy)
        } else if (data.taskType == 2) {
            titleView.ellipsize = TextUtils.TruncateAt.END
            iconView.setImageDrawable(
                com.alrivik.ui.resource.ResourceUtil.getDrawable("relay_icon_web.png")
            )
            // A web link is titled by contentName when one is given, otherwise by the host part of
            // the URL; the full URL goes in the subtitle.
            if (!TextUtils.isEmpty(data.contentName)) {
                titleView.text = data.contentName
            } else {
                titleView.text = URLUtil.getHost(data.content)
            }
            subtitleView.visibility = View.VISIBLE
            copyView.visibility = View.VISIBLE
            subtitleView.text = data.content
            task = com.alrivik.ui.resource.ResourceUtil.getString(R.string.relay_web_open)
        } else {
            // File names are cut in the middle so their extension stays visible.
            titleView.ellipsize = TextUtils.TruncateAt.MIDDLE
            copyView.visibility = View.GONE
            subtitleView.visibility = View.VISIBLE
            val fileInfos = data.fileInfos
            // With no files this returns before the slide-in and the timer are set up, so the card
            // stays 110dp above its slot and nothing dismisses it automatically.
            if (fileInfos.isNullOrEmpty()) return
            val fileCount = fileInfos!!.size
            val firstFileInfo = fileInfos[0]
            // Sums all file sizes; for example, files of 1,000 and 2,500 bytes give 3,500, shown
            // as the subtitle and written back into data.fileSize.
            for (fileInfo in fileInfos) {
                size += fileInfo.size
            }
            titleView
                .post { updateTitle(firstFileInfo, fileCount) }
            data.fileSize = size
            subtitleView.text = ScreenHelper.instance.formatSize(size)
            task = com.alrivik.ui.resource.ResourceUtil.getString(R.string.relay_download)
            // A single file gets the icon for its extension; if its name is null the icon is
            // cleared. Several files get the folder icon.
            if (fileCount == 1) {
                iconView.setImageDrawable(
                    firstFileInfo.name?.let {
                        FileType.getDrawable(
                            FileNameUtil.extensionOf(
                                it
                            )
                        )
                    }
                )
            } else {
                iconView.setImageDrawable(FileType.getDrawable(FileType.FOLDER.type))
            }
        }
        if (shadowLayout != null) {
            shadowLayout.setLayoutBackground(
                com.alrivik.ui.resource.ResourceUtil.getColor("Icon_White")
            )
        }
        if (shadowLayout != null) {
            shadowLayout.invalidate()
        }
        actionView.text = task
        // Slides the card from wherever it currently sits to restingY over 300ms.
        val animTranY =
            ObjectAnimator
                .ofFloat(contentView, "translationY", contentView.translationY, restingY)
        animTranY.duration = animDuration
        animTranY.interpolator = AccelerateInterpolator()
        animTranY.start()
        Logger2.log(
            "RelayTaskManager",
            "show banner expireAt = " + currentData?.expireAt
        )
        // Clears any timer from an earlier binding before arming a new one.
        handler.removeCallbacksAndMessages(null)
        val expireAt = currentData?.expireAt ?: 0
        // An expireAt of 0, or none at all, means dismiss after a fixed 10 minutes (600,000 ms).
        if (expireAt == 0L) {
            handler.postDelayed({
                fadeOutAndDismiss()
            }, 10 * 60 * 1000L)
        } else {
            // Otherwise the delay runs until the absolute expireAt: for example, 5,000 ms ahead
            // gives a 5-second timer, and a time already past dismisses at once.
            val delay = expireAt - System.currentTimeMillis()
            if (delay > 0) {
                handler.postDelayed({ fadeOutAndDismiss() }, delay)
            } else if (delay <= 0) {
                fadeOutAndDismiss()
            }
        }
    }

    /**
     * Common exit for buttons and timers: cancels the timer, fades alpha to 0 over 100ms, then
     * reports onDismissed with currentData. The view stays attached until the listener removes it.
     */
    private fun fadeOutAndDismiss() {
        handler.removeCallbacksAndMessages(null)
        val animAlpha =
            ObjectAnimator.ofFloat(contentView, "alpha", contentView.alpha, 0f)
        animAlpha.duration = 100
        animAlpha.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                listener?.onDismissed(currentData)
            }
        })
        animAlpha.start()
    }

    /**
     * Drops the pending expiry timer so a banner that has left the window cannot fade and report
     * dismissal later.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Reapplies every theme-dependent colour, the copy icon and the action button's rounded 8dp
     * background, so it can run repeatedly.
     */
    override fun onThemeChanged() {
        titleView.setTextColor(com.alrivik.ui.resource.ResourceUtil.getColor("Default_Black100"))
        subtitleView.setTextColor(com.alrivik.ui.resource.ResourceUtil.getColor("Default_Grey50"))
        copyView.colorFilter =
            PorterDuffColorFilter(
                com.alrivik.ui.resource.ResourceUtil.getColor("Default_Grey50"),
                PorterDuff.Mode.SRC_ATOP
            )
        copyView.setImageDrawable(
            com.alrivik.ui.resource.ResourceUtil.getDrawable("relay_icon_copy.png")
        )
        closeView.colorFilter =
            PorterDuffColorFilter(
                com.alrivik.ui.resource.ResourceUtil.getColor("Default_Grey5"),
                PorterDuff.Mode.SRC_ATOP
            )
        actionView.background =
            com.alrivik.ui.resource.ResourceUtil.createRoundedBackground(
                DimenUtils.dpToPx(8f),
                DimenUtils.dpToPx(8f),
                DimenUtils.dpToPx(8f),
                DimenUtils.dpToPx(8f),
                com.alrivik.ui.resource.ResourceUtil.getColor("Quark_Blue")
            )
        actionView.setTextColor(
            com.alrivik.ui.resource.ResourceUtil.getColor("White_Constant100")
        )
        if (shadowLayout != null) {
            shadowLayout.setLayoutBackground(
                com.alrivik.ui.resource.ResourceUtil.getColor("Icon_White")
            )
        }
        if (shadowLayout != null) {
            shadowLayout.invalidate()
        }
    }
}
