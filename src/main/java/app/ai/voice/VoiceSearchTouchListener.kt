/*
 * Drives a hold-to-talk voice gesture on a view: pressing starts voice input, dragging up past
 * 50dp toggles a cancel hint, and releasing finishes, cancels or reports a too-short press.
 * Results go out through the callback and the message bus. gestureEnabled gates move, up and
 * cancel handling and is what onTouch returns, so events are consumed only while a gesture is
 * active.
 */
package app.ai.voice

import android.view.MotionEvent
import android.view.View
import messaging.MessageBus
import com.talvovex.home.ASHomeUtil
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import java.util.HashMap

class VoiceSearchTouchListener : View.OnTouchListener {
    private var touchStartY = 0f
    private var inCancelArea = false
    private var touchDownTime = 0L
    private var bound = false
    private var gestureEnabled = true

    private val cancelThreshold = ResourceUtil.dpToPx(50f)
    private val tapTimeoutMs = 300

    private var callback: VoiceInputListener? = null

    fun setCallback(callback: VoiceInputListener?) {
        this.callback = callback
    }

    /**
     * In bound mode onTouch returns false until the long click fires, letting the view detect the
     * long press that starts the gesture.
     */
    fun bindTouchView(targetView: View?, bound: Boolean) {
        this.bound = bound
        if (bound) {
            gestureEnabled = false
            targetView?.setOnTouchListener(this)
            targetView?.setOnLongClickListener { _ ->
                gestureEnabled = true
                setVoiceSuppressed(false)

                callback?.onLongPressStart()
                ASHomeUtil.vibrate()
                true
            }
        } else {
            gestureEnabled = true
        }
    }

    fun setGestureEnabled(enabled: Boolean) {
        gestureEnabled = enabled
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownTime = System.currentTimeMillis()
                setVoiceSuppressed(false)
                inCancelArea = false
                touchStartY = event.y
                // Unbound mode starts input immediately on touch down instead of waiting for a
                // long press.
                if (!bound) {
                    callback?.onLongPressStart()
                    ASHomeUtil.vibrate()
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (gestureEnabled) {
                    // Screen y grows downward, so a positive offset means the finger moved up;
                    // from y=400 to y=200 gives 200px, which exceeds 50dp on a density-3 screen
                    // (150px).
                    val offsetY = touchStartY - event.y
                    if (offsetY > cancelThreshold) {
                        // The hint message and vibration are sent only when the area changes, not
                        // on every move.
                        if (!inCancelArea) {
                            updateCancelHint(true)
                        }
                        inCancelArea = true
                    } else {
                        if (inCancelArea) {
                            updateCancelHint(false)
                        }
                        inCancelArea = false
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                if (gestureEnabled) {
                    ASHomeUtil.vibrate()
                    // Measured from ACTION_DOWN even in bound mode; releasing 250ms after down is
                    // under 300ms and counts as too short.
                    val duration = System.currentTimeMillis() - touchDownTime
                    if (duration < tapTimeoutMs) {
                        callback?.onPressTooShort()
                        hideVoicePage()
                        return true
                    }
                    // Releasing outside the cancel area hides voice search and disables the
                    // gesture until the next start.
                    if (!inCancelArea) {
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_HIDE_AI_VOICE_SEARCH)
                        setVoiceSuppressed(true)
                        gestureEnabled = false
                    } else {
                        hideVoicePage()
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                if (gestureEnabled) {
                    hideVoicePage()
                }
            }
        }
        return gestureEnabled
    }

    fun setVoiceSuppressed(suppressed: Boolean) {
    }

    /**
     * Ends the gesture, so further moves and releases are ignored until a new start re-enables it.
     */
    private fun hideVoicePage() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_HIDE_AI_VOICE_PAGE)
        setVoiceSuppressed(true)
        gestureEnabled = false
    }

    private fun updateCancelHint(cancel: Boolean) {
        ASHomeUtil.vibrate()
        val hashMap = HashMap<String, Any>()
        // The view state update carries the hint flag under the key "cancel".
        hashMap["cancel"] = cancel
        MessageBus.getInstance().sendMessageWithObject(MessageDef.MSG_UPDATE_AI_VOICE_VIEW_STATE, 0, 0, hashMap)
    }
}
