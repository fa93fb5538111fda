/*
 * A toolbar text-to-speech button whose icon follows a TTSStatus. IDLE and COMPLETE show a static
 * black icon. Any other status shows a blue static image until its Lottie animation is cached,
 * then loops that animation. switchToState records the status and either plays a cached
 * composition or starts loadAnimations, whose callback hands the requested status to applyStatus.
 * applyStatus plays only if that status is still current, so a slow load cannot override a later
 * switch. Theme changes retint by status and rebuild the border.
 */
package com.alrivik.chat_native.contentview.chatlist.msg.bottom.view

import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat_native.contentview.chatlist.TTSStatus
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.ExLottieView
import dimen.DimenUtils
import java.lang.ref.WeakReference
import chattheme.ThemeChangeListener
import chattheme.ThemeProvider

class MsgToolbarTTSItemView(
    context: Context,
    themeManager: ThemeProvider,
    val type: BarType
) : FrameLayout(context),
    ThemeChangeListener {

    /**
     * Cache filled only by loadAnimations, so it holds at most SYNTHESIZING and PLAYING entries.
     */
    private val compositions: MutableMap<TTSStatus, LottieComposition> = mutableMapOf()
    /**
     * Starts as IDLE, so switchToState(IDLE) on a new view returns early and sets no icon unless
     * forcePlay is true.
     */
    private var status: TTSStatus = TTSStatus.IDLE
    val icon: ExLottieView = ExLottieView(context)

    init {
        themeManager.register(true, WeakReference(this))

        val params = LayoutParams(DimenUtils.dpToPx(18f), DimenUtils.dpToPx(18f))
        params.gravity = Gravity.CENTER
        addView(icon, params)
        setWillNotDraw(false)
    }


    fun switchToState(
        status: TTSStatus,
        forcePlay: Boolean = false,
    ) {
        // forcePlay lets the same status be applied again, restarting its animation.
        if (this.status == status && !forcePlay) {
            return
        }
        with(icon) {
            // Stops any running loop before the new status is shown.
            cancelAnimation()
            this@MsgToolbarTTSItemView.status = status
            if (status == TTSStatus.IDLE || status === TTSStatus.COMPLETE) {
                setAutoplay(false)
                setImageDrawable(ResourceUtil.getDrawable("ai_chat_msg_toolbar_tts.png"))
                setColorFilter(ResourceUtil.getColor("Text_Black"))
            } else {
                val composition = compositions[status]
                if (composition != null) {
                    setCompositionAndPlay(composition)
                } else {
                    // Placeholder while loading: PLAYING gets the playing image, and any other
                    // active status, such as SYNTHESIZING, gets the loading image.
                    val icon1 = if (status === TTSStatus.PLAYING) {
                        "ai_chat_msg_toolbar_tts_playing.png"
                    } else {
                        "ai_chat_msg_toolbar_loading.png"
                    }
                    setImageDrawable(ResourceUtil.getDrawable(icon1))
                    setColorFilter(ResourceUtil.getColor("Button_Blue"))
                    // The lambda captures the status requested now; applyStatus later compares it
                    // against whatever this.status has become.
                    loadAnimations { applyStatus(status) }
                }
            }
        }
    }

    // Called after the animations requested by switchToState have been loaded.
    private fun applyStatus(status: TTSStatus) {
        // Example: switchToState(PLAYING) followed by switchToState(IDLE) before loading ends
        // leaves this.status IDLE, so the static icon is kept instead of starting the loop.
        if (this.status == TTSStatus.IDLE || status == TTSStatus.COMPLETE) {
            with(icon) {
                cancelAnimation()
                setAutoplay(false)
                setImageDrawable(ResourceUtil.getDrawable("ai_chat_msg_toolbar_tts.png"))
                setColorFilter(ResourceUtil.getColor("Text_Black"))
            }
        } else {
            val composition = compositions.get(status)
            // Example: PLAYING is requested, then SYNTHESIZING; when the PLAYING load reports
            // back, this.status is SYNTHESIZING and nothing is played.
            if (composition != null && this.status == status) {
                setCompositionAndPlay(composition)
            }
        }
    }

    private fun setCompositionAndPlay(composition: LottieComposition) {
        with(icon) {
            // Loops with restart and infinite repeats until cancelAnimation is called.
            setAutoplay(true)
            setRepeatMode(ValueAnimator.RESTART)
            setRepeatCount(ValueAnimator.INFINITE)
            setComposition(composition)
            requestPlay()
        }
    }

    fun loadAnimations(callback: (() -> Unit)? = null) {
        val sources = mapOf(
            TTSStatus.SYNTHESIZING to "lottie/ai_chat/tts_loading/data.json",
            TTSStatus.PLAYING to "lottie/ai_chat/tts_playing/data.json"
        )
        // Only uncached sources are loaded; if both are cached, total is 0, no listener fires and
        // the callback is not invoked.
        val jobs = sources.filterNot { compositions.containsKey(it.key) }
        // The callback runs once every pending animation has either loaded or failed.
        var count = 0
        val total = jobs.size
        for (iterator in jobs) {
            val status = iterator.key
            val json = iterator.value
            val task = LottieCompositionFactory.fromAsset(context, json)
            task.addListener(LottieListener { composition ->
                compositions[status] = composition
                // count is shared by the success and failure listeners of every job. With total 2,
                // one success and one failure bring it to 2 and the callback runs once.
                count++
                if (count == total) {
                    callback?.invoke()
                }
            })
            // A failed load leaves its status uncached, so the placeholder stays and the next
            // switch to that status tries the load again.
            task.addFailureListener(LottieListener { e ->
                count++
                if (count == total) {
                    callback?.invoke()
                }
            })
        }
    }

    override fun onThemeChanged(theme: ThemeType) {
        // Uses the same split as switchToState: any status other than IDLE and COMPLETE is tinted
        // blue.
        val isActiveStatus = status != TTSStatus.IDLE && status != TTSStatus.COMPLETE
        with(icon) {
            if (isActiveStatus) {
                setColorFilter(ResourceUtil.getColor("Button_Blue"))
            } else {
                setColorFilter(ResourceUtil.getColor("Text_Black"))
            }
        }
        // Rebuilt on each theme change with the same border, fill and corner sizes as
        // MsgToolbarItemView.
        background = ResourceUtil.createBorderDrawable(
            ResourceUtil.getColor("Line"),
            DimenUtils.dpToPx(1f).toFloat(),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            DimenUtils.dpToPx(10f).toFloat()
        )
    }
}
