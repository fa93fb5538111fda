/*
 * Builds a padded panel whose content FrameLayout stacks a fixed-height edit box and a "创作" button
 * overlaid on the box's bottom-end corner. A TextWatcher forwards each edit to
 * onContentChangedListener and then calls updateButtonState, which makes the button clickable and
 * fully opaque only when the text is non-empty. Clicking the button passes the current text to
 * onCreateButtonClicked. Gaining focus moves the cursor to the end. Subclasses reach the content
 * container through getContentContainer and rely on the order in which the edit box and button are
 * added to it.
 */
package com.brarelor.keyboard

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil

/**
 * 带创作按钮的可编辑输入视图。
 *
 * @param context 上下文环境
 * @param initialText 初始填充的文本
 * @param hint 初始输入框内的提示文案
 * @param attrs 视图属性 AttributeSet
 * @param defStyleAttr 默认的 style
 */
open class EditableInputContentView @JvmOverloads constructor(
    context: Context,
    initialText: String = "",
    hint: String = "",
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditableContentView(context, attrs, defStyleAttr) {

    // UI 组件
    private val editText: AppCompatEditText
    private val createButton: AppCompatButton
    private val contentContainer: FrameLayout

    /**
     * Background for the empty-text state: Button_Blue at 0.5 alpha with a corner radius of 15
     * resolved units. updateButtonState swaps between this and a fully opaque Button_Blue
     * drawable.
     */
    private fun createButtonBackground(): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = ResourceUtil.resolveValue(15).toFloat()
        setColor(
            ColorResolver.resolveColorWithAlpha(
                "Button_Blue", 0.5f
            )
        )
    }

    init {
        // 设置容器基础样式
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        setPadding(
            ResourceUtil.resolveValue(8),
            ResourceUtil.resolveValue(8),
            ResourceUtil.resolveValue(8),
            ResourceUtil.resolveValue(8)
        )

        // 创建内容容器
        contentContainer = FrameLayout(context).apply {
            // LayoutParams here is FrameLayout's, so gravity and margins place the container at
            // the bottom of this view, 8 resolved units above its bottom padding.
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM
                bottomMargin = ResourceUtil.resolveValue(8)
            }
        }

        // 创建输入框
        editText = AppCompatEditText(context).apply {
            // The height is fixed at 111 resolved units, and the text inside starts at the
            // top-left. EditableInputWithHeaderView casts these params to FrameLayout.LayoutParams
            // and changes their top margin and height.
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                ResourceUtil.resolveValue(111)
            ).apply {
                gravity = Gravity.TOP or Gravity.START
            }

            // 设置输入框样式
            setPadding(
                ResourceUtil.resolveValue(14),
                ResourceUtil.resolveValue(14),
                ResourceUtil.resolveValue(14),
                ResourceUtil.resolveValue(14)
            )
            textSize = 16f
            typeface = Typeface.create("PingFangSC-Medium", Typeface.NORMAL)
            setHintTextColor(
                ColorResolver.resolveColor(
                    "Text_Grey3"
                )
            )
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = ResourceUtil.resolveValue(12).toFloat()
                setColor(
                    ColorResolver.resolveColor(
                        "OnPage_Bg_White"
                    )
                )
            }
            setTextColor(
                ColorResolver.resolveColor(
                    "Icon_Black"
                )
            )
            gravity = Gravity.TOP or Gravity.START
        }

        // 创建按钮（布局但暂不添加）
        createButton = AppCompatButton(context).apply {
            layoutParams = LayoutParams(
                ResourceUtil.resolveValue(48),
                ResourceUtil.resolveValue(28)
            ).apply {
                // The button shares the container with the edit box, so this gravity and the
                // 14-unit margins pin it inside the box's bottom-end corner. The margins match the
                // box's 14-unit padding.
                gravity = Gravity.BOTTOM or Gravity.END
                marginEnd = ResourceUtil.resolveValue(14)
                bottomMargin = ResourceUtil.resolveValue(14)
            }

            // 设置按钮样式
            text = "创作"
            setTextColor(
                ColorResolver.resolveColor(
                    "Icon_White"
                )
            )
            background = createButtonBackground()
            // setOnClickListener below marks the view clickable again. The final clickable state
            // is set by the updateButtonState call at the end of init.
            isClickable = false
            setPadding(0, 0, 0, 0)

            // 设置按钮点击事件
            setOnClickListener {
                // The text is read at click time, so the callback gets whatever the box holds when
                // the button is tapped.
                onCreateButtonClicked?.invoke(editText.text.toString())
            }
        }

        // 将组件添加到容器中
        contentContainer.addView(editText)
        // The edit box is child 0 and the button is child 1. EditableInputWithHeaderView inserts a
        // list at index 0 and then finds the button at index 2.
        contentContainer.addView(createButton)
        addView(contentContainer)

        // 设置输入框初始内容
        editText.setText(initialText)
        // The initial text is set before the watcher is attached, so it never reaches
        // onContentChangedListener. The button state for it comes from the final updateButtonState
        // call.
        editText.hint = hint

        // 设置输入框选中最后
        val text = editText.text
        // Puts the cursor after the initial text. For example, an initialText of "abc" gives
        // selection 3.
        text?.let {
            editText.setSelection(it.length)
        }

        // 设置输入监听
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The listener is called first with the full text, then the button is refreshed.
                onContentChangedListener?.invoke(s?.toString() ?: "")
                updateButtonState()
            }
        })

        // 获取焦点时将光标移到末尾
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // The move is posted so it runs after the event that gave focus has been handled,
                // not inside the focus callback. Here `this` is the outer view, which
                // moveCursorToEnd expects.
                editText.post { moveCursorToEnd(this) }
            }
        }

        // 初始化按钮状态
        updateButtonState()

    }

    /**
     * 将输入框光标设置在末尾
     */
    private fun moveCursorToEnd(view: EditableInputContentView) {
        val text = view.editText.text
        if (text != null) {
            // 设置光标位置到末尾
            view.editText.setSelection(text.length)
        }
    }

    fun updateButtonState() {
        // isNullOrEmpty treats both a null Editable and "" as empty, which leaves the button
        // unclickable with the half-alpha background. A single character makes it clickable and
        // fully opaque.
        val isEmpty = editText.text.isNullOrEmpty()
        createButton.isClickable = !isEmpty
        // A new drawable is built on every call, which means after every edit.
        createButton.background = if (!isEmpty) GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = ResourceUtil.resolveValue(15).toFloat()
            setColor(
                ColorResolver.resolveColor(
                    "Button_Blue"
                )
            )
        } else createButtonBackground()
    }

    override fun getEditableView(): AppCompatEditText {
        return editText
    }

    /**
     * Gives subclasses the container so they can add children and change the layout params of the
     * edit box and button.
     */
    protected fun getContentContainer(): FrameLayout {
        return contentContainer
    }
}
