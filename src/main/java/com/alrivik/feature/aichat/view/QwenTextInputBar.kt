/*
 * Builds a chat input bar in a FrameLayout that holds a text layer with an EditText, a left icon
 * and a send button. It forwards taps, focus changes and text edits to AIChatConfirmationVModel as
 * ChatAction values. Edits are capped at the view model's max text count. refreshState sets the
 * hint, and updateBackground chooses between two stroke styles depending on focus and content. The
 * icon images and the send button background are set only in applyTheme, and IME visibility
 * changes are passed through to the text layer.
 */
package com.alrivik.feature.aichat.view

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bririlin.browser.R
import com.alrivik.chat.input.ImeAnimationController
import com.alrivik.chat.input.imeani.ImeVisibilityListener
import com.alrivik.chat.window.ChatWindowState
import com.alrivik.feature.aichat.vmodel.AIChatConfirmationVModel
import com.alrivik.feature.aichat.vmodel.ChatAction
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import util.DimenUtil

class QwenTextInputBar(
    context: Activity,
    lifecycleOwner: LifecycleOwner?,
    private val vModel: AIChatConfirmationVModel,
    windowState : ChatWindowState
) :
    FrameLayout(context), ImeVisibilityListener {
    private val textLayer = SingleLineCenterTextLayer(context)
    private val leftIcon = ImageView(context)
    private val sendButton = ImageView(context)

    /**
     * idleText and focusText start as the same string, so the hint only changes between states if
     * one of them is reassigned. A new value takes effect at the next refreshState.
     */
    var idleText: String = ResourceUtil.getString(R.string.qwen_ai_chat_capture_confirmation_text_hit_exp)
    var focusText: String = ResourceUtil.getString(R.string.qwen_ai_chat_capture_confirmation_text_hit_exp)
    /**
     * Starts as true and is updated only in onTextChanged.
     */
    private var hasText : Boolean = true
    private val imeHelper = ImeAnimationController(context, windowState)
    /**
     * Falls back to MainScope() when no LifecycleOwner is given.
     */
    private val scope: CoroutineScope = lifecycleOwner?.lifecycleScope ?: MainScope()
    init {
        // This offset does not last, because refreshState at the end of init resets translationX
        // to 0.
        textLayer.translationX = ResourceUtil.dpToPixel(32f)
        // 文本区域
        addView(
            textLayer,
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                leftMargin = DimenUtil.dpToPx(16f)
                // This 46dp right margin matches the send button's 36dp width plus its 10dp
                // margin, so text does not run under the button.
                rightMargin = DimenUtil.dpToPx(46f)
            }
        )

        addView(
            leftIcon,
            LayoutParams(
                DimenUtil.dpToPx(44f),
                DimenUtil.dpToPx(44f)
            ).apply {
                // A 10dp padding inside the 44dp box leaves a 24dp image area.
                leftIcon.setPadding(
                    DimenUtil.dpToPx(10f),
                    DimenUtil.dpToPx(10f),
                    DimenUtil.dpToPx(10f),
                    DimenUtil.dpToPx(10f)
                )
                gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                leftMargin = DimenUtil.dpToPx(6f)
            }
        )

        minimumHeight = DimenUtil.dpToPx(54f)

        addView(
            sendButton,
            LayoutParams(
                DimenUtil.dpToPx(36f),
                DimenUtil.dpToPx(36f)
            ).apply {
                // Anchoring to the bottom keeps the button on the last row as the text grows
                // toward 7 lines. The 9dp padding leaves an 18dp image area inside the 36dp
                // button.
                gravity = Gravity.BOTTOM or Gravity.RIGHT

                val margin = DimenUtil.dpToPx(10f)
                val padding = DimenUtil.dpToPx(9f)

                leftMargin = margin
                rightMargin = margin
                topMargin = margin
                bottomMargin = margin

                sendButton.setPadding(
                    padding, padding, padding, padding
                )
            }
        )

        // 字号
        textLayer.editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)

        // 字体
        textLayer.editText.typeface = Typeface.DEFAULT

        // 行数
        textLayer.editText.maxLines = 7
        textLayer.editText.hint = idleText

        // 发送按钮点击
        sendButton.setOnClickListener {
            // While shownLiveData is true, a tap only posts null on sideEffectBus. Otherwise the
            // current text is sent as-is, even when it is empty.
            if(vModel.shownLiveData.value == true){
                vModel.sideEffectBus.send(null)
            }else{
                vModel.doAction(ChatAction.Send(text = textLayer.editText.text.toString()))
            }

        }

        // The focus change is reported to the view model first, then the hint and background are
        // refreshed, since both read isFocused.
        textLayer.editText.setOnFocusChangeListener { v, hasFocus ->

            vModel.doAction(
                ChatAction.FocusChanged(hasFocus = hasFocus)
            )

            refreshState()
            updateBackground()
        }

        // 监听触摸事件
        textLayer.editText.setOnTouchListener(object : View.OnTouchListener {
            // Holds the time of the most recent ACTION_DOWN, shared across events for this
            // listener.
            private var downTime = 0L
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // 触摸按下记录时间
                if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                    downTime = System.currentTimeMillis()
                }
                // 触摸松手中间时间小于某个值，认为点击
                else if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    val duration = System.currentTimeMillis() - downTime
                    // Only press duration decides a tap; finger movement is not checked. Returning
                    // false lets the EditText still handle the touch for focus and cursor
                    // placement.
                    if (duration <= 300) {
                        vModel.doAction(action = ChatAction.EditTextClick)
                    }
                }
                return false
            }

        })

        // 监听内容变化
        textLayer.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Text that is only whitespace counts as having no text.
                val hasText = s != null && s.isNotBlank()
                // start + count is where the newly inserted range ends. Example: with a max of
                // 500, pasting 20 chars at position 490 gives 510, so the text is cut to its first
                // 500 chars and a toast shows the limit. The setText call re-enters this callback
                // with start 0 and count 500, which takes the else branch, so InputChanged is also
                // sent from that inner pass.
                if (s != null && ((start + count) > vModel.bizContext.getMaxTextCount())) {
                    val toastStr = context.getString(R.string.ai_chat_inputbar_edittext_max_text_count_toast)
                    ToastManager.getInstance().showToast(String.format(toastStr, vModel.bizContext.getMaxTextCount()), Toast.LENGTH_LONG)
                    val subSeq = s.subSequence(0, vModel.bizContext.getMaxTextCount())
                    textLayer.editText.setText(subSeq)
                    textLayer.editText.setSelection(subSeq.length)
                    vModel.doAction(action = ChatAction.InputChanged(input = subSeq.toString()))
                }else{
                    vModel.doAction(action = ChatAction.InputChanged(input = s?.toString()))
                }
                // The local hasText hides the property, so the qualified name is needed to update
                // the field.
                this@QwenTextInputBar.hasText = hasText
                refreshState()
            }

        })

        refreshState()
    }

    /**
     * Only asks imeHelper to hide the soft keyboard for the EditText.
     */
    fun bindEditText(){
        imeHelper.hideSoftInput(textLayer.editText)
    }

    fun updateBackground(){
        // An unfocused, empty bar gets the 2dp black stroke; any focus or text gives the 1dp
        // #222222 stroke. Both versions pass the same white color and 18dp value, and each call
        // creates a new drawable.
        if(!textLayer.editText.isFocused && getText().isNullOrEmpty()){
            val backgroundStorke = ResourceUtil.getRoundStrokeDrawable(
                Color.WHITE,
                DimenUtil.dpToPx(2f),
                Color.BLACK,Color.BLACK,
                DimenUtil.dpToPx(18f)
            )
            background = backgroundStorke
        }else{
            val backgroundNormal = ResourceUtil.getRoundStrokeDrawable(
                Color.WHITE,
                DimenUtil.dpToPx(1f),
                Color.parseColor("#222222"),
                Color.parseColor("#222222"),
                DimenUtil.dpToPx(18f)
            )
            background =backgroundNormal
        }

    }

    /**
     * The result is never null, because toString always returns a string, which is empty when
     * there is no text.
     */
    fun getText():String?{
        return textLayer.editText.getText().toString()
    }

    override fun onImeVisibilityChanged(imeVisible: Boolean) {
        textLayer.onVisibilityChanged(imeVisible)
    }

    fun applyTheme(){
        //文本区域
        textLayer.editText.setHintTextColor(-1275068417)
        textLayer.editText.setTextColor(-1)
        textLayer.editText.typeface = Typeface.DEFAULT

        //左边图标
        leftIcon.setImageResource(R.drawable.ai_chat_capture_confirmation_text_left_icon)

        //右边图标
        sendButton.setImageResource(R.drawable.ai_chat_capture_confirmation_sug_send_icon)
        // Gives the send button its own rounded rectangle with 12dp corners, separate from the
        // bar's stroke background.
        val backgroundShelf = ResourceUtil.getRoundRectDrawable(
            DimenUtil.dpToPx(12f),
            DimenUtil.dpToPx(12f),
            DimenUtil.dpToPx(12f),
            DimenUtil.dpToPx(12f),
            Color.parseColor("#3D4AFF")
        )
        @Suppress("DEPRECATION") sendButton.setBackgroundDrawable(backgroundShelf)

        updateBackground()
    }

    /**
     * Only the hint depends on state. The send button is always made visible, the left icon always
     * invisible, and the text offset always 0.
     */
    private fun refreshState() {
        val hasFocus = textLayer.editText.isFocused

        val hintText: String

        // 发送按钮
        sendButton.visibility = VISIBLE

        // 有焦点或有内容时显示 focusText，否则显示 idleText

        if (hasFocus || hasText) {
            hintText = focusText
        } else {
            hintText = idleText
        }
        textLayer.editText.hint = hintText

        leftIcon.visibility = INVISIBLE

        // 输入框偏移
        val editOffset =
            0f

        textLayer.translationX = editOffset

    }
}
