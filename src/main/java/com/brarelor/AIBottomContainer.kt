/*
 * Builds a vertical bottom panel with a horizontal tool list above a one-line prompt row and a
 * generate button, and hands tool clicks and prompt submissions to callbacks set by the host. The
 * prompt box never takes focus. Tapping it opens a keyboard dialog through KeyboardDialogManager,
 * and the dialog reports back through the KeyboardCallback overrides. The button's look and the
 * box's clickability come from currentInputMode, which refreshInputState applies. Every submission
 * first checks login and asks QuarkAiAuthorizeHelper when logged out. updateLoading saves the mode
 * while loading and recomputes it afterwards from the selected tool and the dirty-region flag.
 */
package com.brarelor

import account.AccountManager2
import app.redraw.RedrawTipsProvider
import com.brarelor.ToolState
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.cms.AEBottomItemData
import com.brarelor.cms.AERedrawItemData
import com.brarelor.keyboard.KeyboardCallback
import com.brarelor.keyboard.KeyboardDialogManager
import com.brarelor.utils.DrawableUtils2
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtil

/**
 * Passes itself as the KeyboardCallback to the keyboard dialog, so dialog results come back into
 * this view. It is also handed to the adapter.
 */
class AIBottomContainer @JvmOverloads constructor(
    context: Context,
    config: AIStudioMainConfig,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) , KeyboardCallback {

    // 回调
    private var toolSelectionCallback: ((AEBottomItemData, Int, Boolean) -> Unit)? = null
    /**
     * Receives the prompt. The button path sends the box's current text, while the keyboard path
     * sends the dialog's submitted text.
     */
    private var generateButtonClickListener: ((String) -> Unit)? = null
    // 状态
    private var isTipShown = false
    /**
     * Only updateLoading writes this; nothing in this class reads it.
     */
    var mIsLoading = false
    // 核心组件
    lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BottomToolAdapter
    // 输入区
    private lateinit var inputBox: AppCompatEditText
    private lateinit var generateButton: AppCompatTextView

    /**
     * The init block never calls refreshInputState, so the button keeps its init styling until
     * applyInputMode or updateLoading runs.
     */
    var currentInputMode = InputMode.INPUT
    /**
     * Holds the mode that was active when loading began; updateLoading(false) rewrites it before
     * applying it.
     */
    private var savedInputMode = InputMode.NORMAL
    /**
     * Passed to the keyboard dialog as its hint; setInputHint keeps it equal to the box's hint.
     */
    private var hintText: String = ""
    /**
     * Suggestions passed to the keyboard dialog; empty until updateLoading first picks tips.
     */
    private var redrawItems: List<AERedrawItemData> = emptyList()

    init {
        orientation = VERTICAL

        setBackgroundColor(ColorResolver.getColor("Icon_White"))
        clipToOutline = true

        // RecyclerView 初始化
        recyclerView = RecyclerView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // With no item animator, selection changes redraw at once without change animations.
            itemAnimator = null
        }
        adapter = BottomToolAdapter(
             context,
             config,
             {data -> onAdapterItemClick(data)},
             this
        )
        recyclerView.adapter = adapter
        addView(recyclerView)

        // 底部输入区
        val bottomInputArea = LinearLayout(context).apply {
            val margin = DimenUtil.resolveValue(12)
            val param = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            // Adds a 12 margin on top and 20 on the left, right and bottom.
            param.setMargins(DimenUtil.resolveValue(20),margin,DimenUtil.resolveValue(20),DimenUtil.resolveValue(20))
            layoutParams =param
            background = DrawableUtils2.OutlineProviderFactory.createStrokeDrawable(
                ColorResolver.getColor("Icon_White"),
                ColorResolver.getColor("Line"),
                ResourceUtil.convertDipToPixels(12),
                ResourceUtil.convertDipToPixels(4),
                0f,
                ResourceUtil.convertDipToPixels(2))
            orientation = HORIZONTAL
            isFocusable = true
            isFocusableInTouchMode = true
            // The row can take focus but its children cannot, so the EditText never opens the soft
            // keyboard; text arrives only through the dialog.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            gravity = Gravity.CENTER_VERTICAL
        }
        inputBox = AppCompatEditText(context).apply {
            layoutParams = LayoutParams(
                0,
                DimenUtil.resolveValue(50)
            ).apply { weight = 1f }
            background = null
            setPadding(DimenUtil.resolveValue(16), 0, DimenUtil.resolveValue(16), 0)
            // Because it is not focusable, a tap becomes a click that opens the dialog instead of
            // placing a cursor.
            isFocusable = false
            isFocusableInTouchMode = false
            hint = "描述你想修改的画面"
            setSingleLine()
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            textSize = 14f
            setTextColor(ColorResolver.getColor("Text_Black"))
            setHintTextColor(ColorResolver.getColorWithAlpha("Text_Black", 0.5f))
        }
        // In INPUT mode, refreshInputState swaps this for onInputBoxClick, which does the same;
        // the other modes remove the listener.
        inputBox.setOnClickListener { onInputBoxTap(it) }
        generateButton = AppCompatTextView(context).apply {
            layoutParams = LayoutParams(DimenUtil.resolveValue(54),DimenUtil.resolveValue(34)).apply { marginEnd = DimenUtil.resolveValue(8)  }
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = ResourceUtil.convertDipToPixels(8).toFloat()
                setColor(ColorResolver.getColor("Line"))
            }
            setTextColor(ColorResolver.getColor("Text_Grey2"))
            textSize = 15f
            gravity = Gravity.CENTER
            includeFontPadding = false
            setLineSpacing(0f, 1f)
        }
        generateButton.setOnClickListener { onGenerateButtonClick(it) }

        bottomInputArea.addView(inputBox)
        bottomInputArea.addView(generateButton)
        addView(bottomInputArea)

        // 初始化数据
        val dataList = ToolState.getInstance().getTools()
        adapter.setItems(dataList)

        //设置按钮文本
        val position = adapter.selectedIndex
        // Indexes the tool list with the adapter's selection, so the list must be non-empty and
        // the index in range or this throws.
        generateButton.text = ToolState.getInstance().getTools()[position].confirmTxt
    }

    private fun onAdapterItemClick(data : AEBottomItemData) {
        // Sends the clicked item, the adapter's selected index and whether the button can
        // currently be clicked.
        toolSelectionCallback?.invoke(data, adapter.selectedIndex , generateButton.isClickable)
    }

    private fun onInputBoxTap(v : View) {
        KeyboardDialogManager.show(context,redrawItems,inputBox.text.toString(),hintText, this)
    }

    private fun onInputBoxClick(v : View) {
        KeyboardDialogManager.show(context,redrawItems,inputBox.text.toString(),hintText, this)
    }

    /**
     * When logged out, the prompt is sent only after the login helper reports success.
     */
    private fun onGenerateButtonClick(v : View) {
        if (!AccountManager2.getInstance().isLoggedIn()) {

            QuarkAiAuthorizeHelper.ensureLoggedIn {
                isLogin -> onLoginChecked(isLogin)
            }
        } else {
            onClick()
        }
    }

    private fun onLoginChecked(isLogin : Boolean) {
        // If login fails or is cancelled, nothing is sent and the state is left as it was.
        if(isLogin) { //登录完成后，直接调用下面的方法
            onClick()
        }
    }

    private fun onClick() {
        // Reads the box as it is now; in NORMAL mode the button is enabled even when this is
        // empty.
        val promptText = inputBox.text.toString()
        generateButtonClickListener?.invoke(promptText)
    }

    private fun createIdleBackground(): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = ResourceUtil.convertDipToPixels(8).toFloat()
            setColor(ColorResolver.getColor("OnPage_Bg_Grey"))
        }
    }

    /**
     * Maps the mode onto the box and button. For example, after onReplaceText("sky") in INPUT mode
     * the button turns blue and clickable, and with an empty box it stays grey.
     */
    private fun refreshInputState() {
        when (currentInputMode) {
            InputMode.INPUT -> {
                // 输入框不可聚焦，可点击（触发 onInputBoxClick）
                inputBox.isFocusable = false
                inputBox.isClickable = true
                inputBox.setOnClickListener { v ->
                    onInputBoxClick(v)
                }

                // 根据输入框是否有内容决定生成按钮状态
                if (inputBox.text == null  || TextUtils.isEmpty(inputBox.text)) {
                    // 无文本：生成按钮置灰（不可点击）
                    updateGenerateButton(false)
                } else {
                    // 有文本：生成按钮可用
                    updateGenerateButton(true)
                }
            }
            InputMode.NORMAL -> {
                // 输入框不可聚焦，不可直接点击
                inputBox.isFocusable = false
                inputBox.isClickable = false
                inputBox.setOnClickListener(null)

                // 生成按钮可用
                updateGenerateButton(true)
            }
            // LOADING looks the same as updateGenerateButton(false) but never checks the text.
            InputMode.LOADING -> {
                // 输入框不可聚焦，不可点击
                inputBox.isFocusable = false
                inputBox.isClickable = false
                inputBox.setOnClickListener(null)

                // 生成按钮置灰（不可点击）
                generateButton.isClickable = false
                generateButton.background = createIdleBackground()
                generateButton.setTextColor(ColorResolver.getColor("Text_Grey2"))
            }
            InputMode.DISABLE -> {
                // DISABLE模式：按钮置灰，输入框不可点击
                inputBox.isFocusable = false
                inputBox.isClickable = false
                inputBox.setOnClickListener(null)

                generateButton.isClickable = false
                generateButton.background = createIdleBackground()
                generateButton.setTextColor(ColorResolver.getColor("Text_Grey2"))
            }
        }
    }

    /**
     * Builds a new drawable on each call: blue with White_Constant text when enabled, grey with
     * Text_Grey2 when not.
     */
    private fun updateGenerateButton(enabled: Boolean) {
        generateButton.isClickable = enabled
        generateButton.background = if (enabled) {
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = ResourceUtil.convertDipToPixels(8).toFloat()
                setColor(ColorResolver.getColor("Button_Blue"))
            }
        } else {
            createIdleBackground()
        }
        generateButton.setTextColor(
            ColorResolver.getColor(if (enabled)  "White_Constant" else "Text_Grey2")
        )
    }

    fun setToolSelectionCallback(callback: (AEBottomItemData, Int, Boolean) -> Unit) {
        this.toolSelectionCallback = callback
    }

//键盘相关

    fun setGenerateButtonClickListener(callback: (String) -> Unit) {
        this.generateButtonClickListener = callback
    }

    /** 键盘提交文本 */
    override fun onInsertText(text: String) {
        // The submitted text goes to the listener without being written into the box; only
        // onReplaceText fills the box.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            QuarkAiAuthorizeHelper.ensureLoggedIn {
                isLogin -> onSubmitAfterLogin(text, isLogin)
            }
        } else {
            // Refreshes before notifying, so the button reflects the box's content at submission
            // time.
            refreshInputState()
            generateButtonClickListener?.invoke(text)
        }
    }

    private fun onSubmitAfterLogin(text: String, isLogin : Boolean) {
        // A failed or cancelled login drops the submitted text.
        if(isLogin) {
            refreshInputState()
            generateButtonClickListener?.invoke(text)
        }
    }

    /** 刷新输入框状态 */
    override fun onCancel() {
        // On dismissal the box content is unchanged, so a refresh is all that is needed to reapply
        // the mode.
        refreshInputState()
    }

    /** 键盘出现时回调 */
    override fun onDialogShow() {
        // no op
    }

    /** 当前选中的工具项 */
    fun getSelectedPositionItem(): AEBottomItemData? {
        // May be null, which makes isInputTool receive a null id in updateLoading.
        return adapter.selectedItem
    }

    /** 用传入的文本覆盖输入框内容 */
    override fun onReplaceText(text: String) {
        inputBox.setText(text)
        // Refresh after setting the text so the button follows it in INPUT mode.
        refreshInputState()
    }

    override fun onConfirm() {
        // no op
    }

    /** 切换加载状态 */
    fun updateLoading(isLoading: Boolean, hasDirtyRegion : Boolean) {
        // Entering loading saves the current mode so it can be recomputed once loading ends.
        this.mIsLoading = isLoading
        if (isLoading) {
            savedInputMode = currentInputMode
            applyInputMode(InputMode.LOADING)
        } else {
            val manager = ToolState.getInstance()

            // Decides between the INPUT mode and the NORMAL or DISABLE modes used when loading
            // ends.
            val isInputMode = manager.isInputTool(getSelectedPositionItem()?.id)

            // Tips are picked only once until updateTipShown(false); the first picked item's title
            // becomes the hint, so pickItems must return at least one item.
            if(!isTipShown && isInputMode) {
                redrawItems =  RedrawTipsProvider.getInstance().pickItems(hasDirtyRegion)
                setInputHint("试试这个：" + redrawItems[0].title)
                isTipShown = true
            }

            // Together with the next check, this leaves INPUT for input tools and otherwise NORMAL
            // with a dirty region and DISABLE without, whatever mode was saved. For example, a
            // non-input tool with hasDirtyRegion false ends in DISABLE with a grey button.
            if(savedInputMode == InputMode.LOADING) {
                savedInputMode = if(isInputMode) InputMode.INPUT else InputMode.NORMAL
            }

            if(savedInputMode != InputMode.LOADING) {
                if (!hasDirtyRegion) {

                    savedInputMode = if(isInputMode) InputMode.INPUT else InputMode.DISABLE
                } else {
                    savedInputMode = if(isInputMode) InputMode.INPUT else InputMode.NORMAL
                }
            }

            applyInputMode(savedInputMode)
        }
    }

    /** 设置输入框提示词 */
    fun setInputHint(txt: String) {
        // Clears typed text so the new hint shows. It does not refresh the state, so the button
        // keeps its last look until the next refresh.
        inputBox.text?.clear()
        inputBox.hint = txt
        hintText = txt
        val dataList = ToolState.getInstance().getTools()
        val position = adapter.selectedIndex
        // Resets the button label to the selected tool's confirm text, with the same index rule as
        // in init.
        generateButton.text = dataList[position].confirmTxt
    }

    fun updateTipShown(shown: Boolean) {
        // Setting this to false lets the next updateLoading(false) pick fresh tips.
        isTipShown = shown
    }

    fun applyInputMode(mode: InputMode) {
        currentInputMode = mode
        // Assigns the mode first because refreshInputState reads currentInputMode.
        refreshInputState()
    }
    /**
     * INPUT makes the box tappable with the button tied to its text; NORMAL leaves the box inert
     * with the button enabled; LOADING and DISABLE leave both inert and grey.
     */
    enum class InputMode{INPUT,NORMAL,LOADING,DISABLE}
}
