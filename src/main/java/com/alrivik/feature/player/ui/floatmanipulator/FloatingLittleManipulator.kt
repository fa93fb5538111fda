/*
 * Builds the translucent control overlay shown over a floating small-window player: close, resize,
 * play/pause and fullscreen buttons in the four corners, plus a thin progress bar along the
 * bottom. Button taps and resize drags become effects or reducer dispatches on the page and item
 * stores, which own all player state. In return, three coroutines tied to the RESUMED lifecycle
 * watch the item store: one swaps the play icon, one fades the overlay in or out, and one observes
 * the position. All views and listeners are built once in init, and the collectors restart each
 * time the lifecycle resumes.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectValues
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.player.createCoroutineScope
import com.alrivik.feature.player.serieswindow.SeriesWindowHelper
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.player.view.SimpleProgress
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.UtEventIds
import com.alrivik.ui.resource.ResourceUtil
import kotlin.math.abs
import kotlin.math.sqrt
import kotlinx.coroutines.launch
import dimen.DimenUtil
import app.player.reducers.DisplayStatusReducer
import pageaction.UpdateVideoStatBundle
import app.clouddrive.video.CloudPlayerItemActions
import app.clouddrive.video.EditorStatSource
import app.clouddrive.video.PlayerEvent
import app.clouddrive.player2.CloudPlayerActions
import ui.StatDispatcher
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

@SuppressLint("ViewConstructor", "ClickableViewAccessibility")
class FloatingLittleManipulator(context: Context, private val pageStore: Store<CloudPlayerPageState>, private val itemStore: Store<CloudPlayerItemState>, lifeCycle: Lifecycle) :
    BaseItemLifeCycleView(context, lifeCycle) {
    /**
     * Full-size dimming layer added first, so every control that follows is drawn above it.
     */
    private val backgroundView: FrameLayout

    lateinit var playBtn: ImageView

    lateinit var simpleProgress: SimpleProgress

    /**
     * Last raw screen point that produced a scale effect. It moves only once the slop threshold is
     * passed, so small jitters add up until they cross it.
     */
    private var lastTouchX = 0f

    private var lastTouchY = 0f

    private var downTouchX = 0f

    private var downTouchY = 0f

    /**
     * Views are added in drawing order, and the progress bar comes last so it sits on top of the
     * bottom buttons.
     */
    init {
        // Turns drags on the resize button into scale gestures. It always returns true and
        // consumes the whole stream, so that button never receives clicks.
        val onTouchListener = View.OnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downTouchX = event.rawX
                    downTouchY = event.rawY
                    lastTouchX = downTouchX
                    lastTouchY = downTouchY
                }

                // Lifting or cancelling the finger ends the scale, even if no move crossed the
                // slop.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    pageStore.sendEffect(PlayerEvent.OnGestureAction(GestureAction.LittleScaleEndAction))
                }

                MotionEvent.ACTION_MOVE -> {
                    val currentX = event.rawX
                    val currentY = event.rawY
                    // Distance is measured from the last accepted point, not from the down point.
                    // Example: from (100,100) to (90,110) gives deltas of 10 and 10, and a total
                    // of about 14.14 px.
                    val deltaX = abs((currentX - lastTouchX).toDouble()).toFloat()
                    val deltaY = abs((currentY - lastTouchY).toDouble()).toFloat()
                    val totalMove = sqrt(
                        (deltaX * deltaX + deltaY * deltaY).toDouble()
                    ).toFloat()
                    // Moves shorter than the system touch slop are ignored, and the last point is
                    // kept, so the next move is measured from it.
                    if (totalMove >= ViewConfiguration.get(context).scaledTouchSlop) {
                        // Dragging left and down scales in the negative direction
                        val direction =
                            if (currentX < lastTouchX && currentY > lastTouchY) -1 else 1
                        pageStore.sendEffect(
                            PlayerEvent.OnGestureAction(
                                GestureAction.LittleScaleAction(
                                    totalMove,
                                    direction
                                )
                            )
                        )
                        lastTouchX = currentX
                        lastTouchY = currentY
                    }
                }
            }
            true
        }

        backgroundView = FrameLayout(getContext())
        backgroundView.setBackgroundColor(0x66000000)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        addView(backgroundView, layoutParams)
        val close = createControlButton(ViewId.FLOATING_LITTLE_WIN_CLOSE_BTN.id, "video_close.svg", Gravity.TOP or Gravity.LEFT)
        close.setOnClickListener { onCloseClick(it) }
        addView(close)
        val enlarge = createControlButton(
            ViewId.FLOATING_LITTLE_WIN_SCALE_BTN.id,
            "video_scale.svg",
            Gravity.TOP or Gravity.RIGHT
        )
        addView(enlarge)
        // The touch listener goes on the resize button only; the other buttons use click
        // listeners.
        enlarge.setOnTouchListener(onTouchListener)
        playBtn = createControlButton(
            ViewId.FLOATING_LITTLE_WIN_PLAY_BTN.id,
            "video_play.svg",
            Gravity.BOTTOM or Gravity.LEFT
        )
        playBtn.setOnClickListener { onPlayClick(it) }
        addView(playBtn)
        val fullBtn = createControlButton(
            ViewId.FLOATING_LITTLE_WIN_FULLSCREEN_BTN.id,
            "video_fullscreen.svg",
            Gravity.BOTTOM or Gravity.RIGHT
        )
        fullBtn.setOnClickListener { onFullscreenClick(it) }
        addView(fullBtn)
        simpleProgress = SimpleProgress(getContext())
        simpleProgress.setId(ViewId.FLOATING_LITTLE_WIN_PROGRESS_BAR.id)
        // The background is the unfilled track, and the clip drawable below shows the filled part.
        simpleProgress.setProgressBackgroundDrawable(
            ColorDrawable(0x1affffff)
        )
        simpleProgress.setProgressDrawable(
            ClipDrawable(
                ColorDrawable(0x80ffffff.toInt()),
                Gravity.LEFT,
                ClipDrawable.HORIZONTAL
            )
        )
        val progressLp =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(3f))
        progressLp.gravity = Gravity.BOTTOM
        addView(simpleProgress, progressLp)

        createCoroutineScope().launch {
            // Collection starts each time the lifecycle reaches RESUMED and is cancelled when it
            // drops below, so the icons are not updated while paused.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // distinctUntilChanged means the icon is set only when the status really changes,
                // not on every state emission.
                val playStatus = itemStore.state.map { it.playStatus }.distinctUntilChanged()
                playStatus.collect {
                    when (it) {
                        // The button shows the action a tap will perform, so playing shows pause
                        // and any other status shows play.
                        PlayStatus.PLAYING -> playBtn.setImageDrawable(ResourceUtil.getDrawable("video_pause.svg"))
                        else -> playBtn.setImageDrawable(ResourceUtil.getDrawable("video_play.svg"))
                    }
                }
            }
        }
        createCoroutineScope().launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                itemStore.state.map { it.showManipulator }.collectValues {
                    // Only a true value shows the overlay; false and null both start the hide
                    // animation.
                    if (it == true) animateShow() else animateHide()
                }
            }
        }
        createCoroutineScope().launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                val curPosition = itemStore.state.map { it.curPosition }.distinctUntilChanged()
                curPosition.collect {

                }
            }
        }
    }

    private fun animateHide() {
        // Cancelling first stops a running fade-in from fighting this fade-out.
        animate().cancel()
        animate().alpha(0f).setDuration(180L).setListener(HideAnimatorListener(this)).start()
    }

    private fun animateShow() {
        // The view is made visible before fading in, because a fade on a view that isn't visible
        // would show nothing.
        visibility = View.VISIBLE
        animate().cancel()
        // The listener is cleared because ViewPropertyAnimator keeps it between animations;
        // otherwise the hide listener would also run when this fade-in ends.
        animate().alpha(1f).setDuration(180L).setListener(null).start()
    }

    private fun onCloseClick(view: View) {
        pageStore.sendEffect(PlayerEvent.ShowListEvent)
    }

    private fun onFullscreenClick(view: View) {
        // Players opened from a series only receive a pause effect here and return early, so the
        // display status stays as it is.
        if (SeriesWindowHelper.isFromSeries(pageStore.state.value)) {
            val initDisplayStatus = pageStore.state.value.initDisplayStatus
            if (initDisplayStatus is DisplayStatus.FloatLittle) {
                pageStore.sendEffect(PlayerEvent.PauseEvent)
            } else {
                pageStore.sendEffect(PlayerEvent.PauseEvent)
            }
            return
        }
        val displayStatus = pageStore.state.value.displayStatus
        // Switching to fullscreen happens only from the floating small state and keeps that
        // state's orientation. The stat bundle is updated right after, so later stats carry the
        // small-window start source.
        if (displayStatus is DisplayStatus.FloatLittle) {
            pageStore.dispatch(
                DisplayStatusReducer(
                    DisplayStatus.FullScreen(displayStatus.orientation)
                )
            )
            pageStore.dispatch(
                UpdateVideoStatBundle(startSource = "littlewindow")
            )
        }
    }

    private fun onPlayClick(view: View) {
        // Reads a snapshot of the current status instead of the icon, so the action taken follows
        // the store even while the icon collector is paused.
        val playStatus = itemStore.state.value.playStatus
        if (playStatus == PlayStatus.PLAYING) {
            CloudPlayerActions.resetAndPause(itemStore)
            // The stat event is sent only when a stat bundle can be built; when it is null the
            // playback action still runs and nothing is logged.
            EditorStatSource.statBundle(pageStore, itemStore)?.let {
                KmpVideoUtStatHelper.buildBaseParams(it).let { params ->
                    StatDispatcher.sender.send(UtEventIds.pauseClick, params)
                }
            }
        } else {
            itemStore.sendEffect(CloudPlayerItemActions.PlayActionRequest(PlayActionStatus.PLAY))
            EditorStatSource.statBundle(pageStore, itemStore)?.let {
                KmpVideoUtStatHelper.buildBaseParams(it).let { params ->
                    StatDispatcher.sender.send(UtEventIds.playClick, params)
                }
            }
        }
    }

    /**
     * Gives a 44 dp square with 10 dp padding on each side, leaving 24 dp for the icon. The
     * gravity places the button in a corner of this FrameLayout.
     */
    private fun createControlButton(id: Int, drawableName: String, gravity: Int): ImageView {
        val buttonSize = 44f
        val padding = DimenUtil.dpToPx(10f)
        val size = DimenUtil.dpToPx(buttonSize)
        val iv = ImageView(getContext())
        val drawable = ResourceUtil.getDrawable(drawableName)
        iv.setImageDrawable(drawable)
        iv.setPadding(padding, padding, padding, padding)
        iv.setId(id)
        val params = FrameLayout.LayoutParams(size, size)
        params.gravity = gravity
        iv.setLayoutParams(params)
        return iv
    }

    /**
     * Treats a missing video info as 0 by 0, which counts as portrait because the comparison is
     * height >= width.
     */
    private fun isVideoPortrait(): Boolean {
        val videoInfo = itemStore.state.value.curVideoInfo
        var height = videoInfo?.height ?: 0
        var width = videoInfo?.width ?: 0
        return height >= width
    }
}
