/*
 * Shows the chat input bar's collapsed single-line state: a 56dp row of camera, pick, voice and
 * cancel icons. It registers with the host as a status and upload listener, and with the
 * notification center. Every state callback goes through one visibility rule, built from the
 * host's keyboard, single-line, recording and pending-focus flags. A click either sends a camera
 * action to the host, toggles rich-text mode with a rotating pick icon, switches the editor to
 * voice mode, or expands the editor to several lines. apply attaches the layout, and destroy
 * unregisters from notifications.
 */
package chat.inputbox

import listener.SafeClickListener
import android.animation.ObjectAnimator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.brarelor.listener.AiChatInputBar
import app.brarelor.listener.BrareLorContainer
import app.brarelor.listener.CustomViewPlugin
import app.brarelor.listener.InputHintConfig
import app.brarelor.listener.StatusListener
import app.chat.config.AiChatConfig
import app.control.AppBarOffsetListener
import notification.CardEventListener
import notification.NotificationCenter
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import com.alrivik.chat_native.input.brarelor.component.singleline.SingleLineLayout
import com.ucweb.common.util.msg.NotificationDef
import component.BaseComponent
import util.DimenUtil

/**
 * [AiChatInputBar] 单行模式组件：包含拍照、选区、语音和取消图标，
 * 根据输入栏状态切换显示/隐藏。
 */
class SingleLineInputBar(context: AiChatInputBar) : BaseComponent(), StatusListener,
        CustomViewPlugin, CardEventListener {
    /**
     * A latch for the first camera-open notification when isMdRenderEnabled is false. Nothing in
     * this class clears it, so later open notifications do nothing for the life of this instance.
     */
    private var cameraOpened = false
    private val host = context
    val layout = SingleLineLayout(host.androidContext)
    /**
     * This pixel value becomes the layout height when apply attaches the row.
     */
    private val barHeight = DimenUtil.dpToPx(56f)
    /**
     * setPicked compares against this value, so a repeated call with the same value neither
     * animates nor calls setRichTextMode again.
     */
    private var picked = false

    init {
        // The row starts GONE until a status callback runs updateVisibility.
        layout.visibility = View.GONE
        layout.onCancelIconShow = { onCancelIconShow() }
        bindListeners()
        // destroy removes this registration.
        NotificationCenter.getInstance().register(this)
    }

    /**
     * The row is GONE whenever the keyboard is shown or the host is not single-line. While
     * recording it is INVISIBLE, so it keeps its space. Otherwise it is VISIBLE. In both of those
     * cases the cancel icon follows isPendingFocus.
     */
    private fun SingleLineInputBar.updateVisibility() {
        val isEnable = !host.isKeyboardShown && host.isSingleLine
        layout.apply {
            if (!isEnable) {
                isVisible = false
                // apply is inline, so this return leaves updateVisibility itself.
                return
            }
            if (host.isRecording) {
                this.setCancelIconVisible(host.isPendingFocus)
                isInvisible = true
            } else {
                this.setCancelIconVisible(host.isPendingFocus)
                isVisible = true
            }
        }
    }

    private fun onCancelIconShow() {
        host.onAttached()
    }

    private fun onCancelClick() {
        host.trackClick("single_line_icon_cancel")
    }

    private fun onVoiceClick() {
        // A null component makes the check false (null != true), so voice mode is entered both
        // when the component is missing and when it is inactive.
        if (host.getComponent(AppBarOffsetListener::class.java)?.isActive() != true) {
            host.getPreviewView().hideKeyboard()
            (getEditor() as? BrareLorContainer)?.setVoiceMode(true)
        }
    }

    override fun onNotification(messageId: Int, context: Any?) {
        // Hiding uses INVISIBLE so the row keeps its layout. Showing leaves the icon GONE while
        // focus is pending.
        if (messageId == NotificationDef.N_CHAT_HIDE_CAMERA_ICON) {
            layout.ivCamera.isInvisible = true
        } else if (messageId == NotificationDef.N_CHAT_SHOW_CAMERA_ICON) {
            layout.ivCamera.isVisible = !host.isPendingFocus
        } else if (messageId == NotificationDef.N_CHAT_OPEN_CAMERA) {
            // In this mode every open notification dispatches a camera click, whatever the value
            // of cameraOpened.
            if (AiChatConfig.isMdRenderEnabled()) {
                host.getHost().dispatchCameraClick(false, resolveSource(context))
            } else if (!cameraOpened) {
                // 未开启时只响应第一次打开相机的通知
                host.getHost().dispatchCameraClick(false, resolveSource(context))
                cameraOpened = true
            }
        }
    }

    /**
     * The source is used only when context is a Map whose "source" value is a String. For example,
     * mapOf("source" to 1) or a null context both give the default.
     */
    private fun resolveSource(context: Any?): String {
        if (context is Map<*, *>) {
            val source = context["source"]
            if (source is String) {
                return source
            }
        }
        return "chat_inputbox_camera"
    }

    override fun onTouchEvent(event: MotionEvent) {
        return super<CustomViewPlugin>.onTouchEvent(event)
    }

    fun onStateChanged(value: Boolean) {
        updateVisibility()
    }

    override fun onMultiLineState(isFocused: Boolean, from: String) {
        updateVisibility()
    }

    /**
     * With track true the icon rotates from 0 to 135 degrees (or back) over 250 ms. Otherwise the
     * rotation is set at once. In both cases the host's rich-text mode follows isPicked.
     */
    fun setPicked(isPicked: Boolean, track: Boolean) {
        if (picked == isPicked) return
        picked = isPicked
        layout.apply {
            if (track) {
                ObjectAnimator.ofFloat(layout.ivPick, "rotation", if (isPicked) 0f else 135f, if (isPicked) 135f else 0f).apply {
                    this.duration = 250
                }.start()
            } else {
                ivPick.rotation = if (isPicked) 135f else 0f
            }
        }
        host.setRichTextMode(isPicked)
    }

    /** 重置各图标的显示状态 **/
    override fun reset() {
        super.reset()
        layout.apply {
            ivPick.isVisible = true
            ivCamera.isVisible = true
            ivCancel.isGone = true
        }
    }

    /** 获取输入栏宿主对象 **/
    fun getHost() = host

    /** 获取输入栏高度 **/
    fun getBarHeight() = barHeight

    /** 将输入栏的相关状态变更与当前组件进行联动 **/
    open fun bindListeners() {
        // These registrations drive onStatusChanged and onMultiLineState, which both recompute
        // visibility.
        host.apply {
            setUploadListener(this@SingleLineInputBar)
            addStatusListener(this@SingleLineInputBar)
        }
        layout.apply {
            ivCamera.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(view: View) {
                    // A direct tap always sends the fixed source, unlike the notification path,
                    // which can carry one.
                    host.getHost().dispatchCameraClick(false, "chat_inputbox_camera")
                }
            })
            ivPick.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(view: View) {
                    // Toggles the current state with animation, which also switches rich-text
                    // mode.
                    setPicked(!picked, true)
                }
            })
            ivVoice.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(view: View) {
                    onVoiceClick()
                }
            })
            ivCancel.setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(view: View) {
                    onCancelClick()
                }
            })
            // A tap on the bar outside its icons opens typing: the editor goes to several lines
            // (which shows the keyboard).
            setOnClickListener(object : SafeClickListener() {
                override fun onSafeClick(view: View) {
                    (getEditor() as? BrareLorContainer)?.changeStatus(BrareLorStatus.MULTI_LINE, true)
                }
            })
        }
    }

    /** 设置输入栏默认提示 **/
    fun setHint(hint: String) {
        layout.tvHint.text = hint
    }

    override fun apply() {
        super.apply()
        // The row is attached only when the editor is a BrareLorContainer. It is then pinned to
        // the parent bottom at full width and barHeight.
        if (getEditor() is BrareLorContainer) {
            val container = getEditor() as BrareLorContainer

            layout.apply {
                container.getContainer().addView(layout, ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, barHeight
                ).apply {
                    this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                })
            }
        }
        // This cast throws if host.config is not an InputHintConfig.
        layout.tvHint.text = (host.config as InputHintConfig).hintText
    }

    override fun destroy() {
        // The explicit super<BaseComponent> chooses which inherited destroy runs, since the class
        // has several supertypes.
        super<BaseComponent>.destroy()
        NotificationCenter.getInstance().unregister(this)
    }

    override fun getView(): View {
        return layout
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        // A new background drawable comes from the host on each theme change, before the layout
        // refreshes its own theme.
        val bg = host.createBackgroundDrawable()
        layout.apply {
            background = bg
            onThemeChanged()
        }
    }

    override fun onStatusChanged(status: BrareLorStatus) {
        updateVisibility()
    }
}
