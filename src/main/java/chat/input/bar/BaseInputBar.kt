/*
 * Builds an InputBarLayout and hands its edit text, clear icon and full-screen icon to subclasses.
 * The constructor wires three listeners: a text watcher that toggles the clear icon and forwards
 * each change to editorContext.notifyInput, a global-layout listener that reports height changes
 * through onHeightChanged, and a click handler that empties the field. It then applies the theme
 * and registers an InputBarAbility on the context. apply() attaches the view to a ComposeEditor
 * parent and loads the configured text and hint, and reset() clears the text and detaches the
 * layout listener.
 */
package chat.input.bar

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewTreeObserver
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.ImageView
import appcontext.AppContextHolder
import com.uc.sdk.cms.CMSService
import com.alrivik.chat_native.input.brarelor.base.editor.ComposeEditor
import com.alrivik.brarelor.base.editor.ComposeEditorConfig
import editor.panel.EditorContext
import com.alrivik.chat_native.input.brarelor.component.input.AiEditText
import com.alrivik.chat_native.input.brarelor.component.input.AiIconLayoutForFullScreen
import com.alrivik.chat_native.input.brarelor.component.input.InputBarLayout
import component.BaseComponent

// 输入栏基类，处理EditText内容变化、清除按钮显示、高度变化监听和主题应用
abstract class BaseInputBar : BaseComponent {
    // 编辑器上下文
    protected val editorContext: EditorContext
    // 输入栏布局
    protected val inputBarLayout: InputBarLayout
    // 文本内边距
    val textPaddingStart: Int
    val textPaddingTop: Int
    // 文本编辑框
    protected val editText: AiEditText
    // 清除按钮
    protected val clearIcon: ImageView
    
    // 全屏按钮
    protected val fullScreenIcon: AiIconLayoutForFullScreen
    private var layoutListener: OnGlobalLayoutListener? = null
    private var layoutObserver: ViewTreeObserver? = null

    constructor(context: EditorContext) : super() {
        editorContext = context
        inputBarLayout = InputBarLayout(context.androidContext)
        textPaddingStart = inputBarLayout.textPaddingStart
        textPaddingTop = inputBarLayout.textPaddingTop
        editText = inputBarLayout.etEditor
        clearIcon = inputBarLayout.ivClear
        fullScreenIcon = inputBarLayout.ivExpand
        editText.addTextChangedListener(InputTextWatcher(this))
        if (layoutListener != null) {
            obtainTreeObserver(editText).removeOnGlobalLayoutListener(layoutListener)
        }
        layoutListener = InputLayoutListener(this)
        // The observer is kept so reset() can remove the listener from the same observer it was
        // added to, which may be the top activity's DecorView observer rather than the edit text's
        // own.
        layoutObserver = obtainTreeObserver(editText)
        layoutObserver!!.addOnGlobalLayoutListener(layoutListener)
        clearIcon.setOnClickListener(OnClickListener { v: View? ->
            this@BaseInputBar.onClearClicked(
                v
            )
        })
        // Runs after all view fields are assigned; a subclass override runs here before that
        // subclass's own property initializers, so it may only use fields declared in this class.
        onThemeChanged()
        
        context.setInputBarAbility(InputBarAbility(context, editText))
    }

    protected open fun onHeightChanged(height: Int) {
    }

    // 如父编辑器为 ComposeEditor 则附加到其中，并应用初始文本和提示到编辑框
    override fun apply() {
        if (getEditor() is ComposeEditor) {
            attachToComposer(getEditor() as ComposeEditor)
        }
        // setText fires InputTextWatcher, so loading the configured text also updates the clear
        // icon and notifies the context.
        editText.setText(editorContext.config.text)
        editText.setHint(editorContext.config.hint)
    }

    override fun getView(): View {
        return inputBarLayout
    }

    // 重置输入栏，清空文本并移除监听器
    override fun reset() {
        // Both references are read before super.reset() runs; if the stored observer is no longer
        // alive, the listener is removed from the edit text's current observer instead.
        val listener = layoutListener
        val observer = layoutObserver
        super.reset()
        editText.setText("")
        if (listener != null) {
            if (observer != null && observer.isAlive) {
                observer.removeOnGlobalLayoutListener(listener)
            } else {
                editText.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
        }
    }

    fun getComposeConfig(): ComposeEditorConfig {
        return editorContext.config
    }

    protected abstract fun attachToComposer(parent: ComposeEditor)

    // 输入文本变化监听器，更新清除按钮可见性
    private class InputTextWatcher(private val b: BaseInputBar) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            b.updateClearIcon(s.toString())
            b.editorContext.notifyInput(s.toString())
        }

        override fun afterTextChanged(s: Editable) {}
    }

    // 布局监听器，检测视图高度变化
    private class InputLayoutListener(private val b: BaseInputBar) : OnGlobalLayoutListener {
        // 旧高度，用于检测变化
        private var oldHeight = 0

        /**
         * On the DecorView observer this fires for any layout in the window, so only a change in
         * the edit text's height is reported; e.g. a first layout at 120 px moves 0 to 120 and
         * calls onHeightChanged(120), while later layouts still at 120 call nothing.
         */
        override fun onGlobalLayout() {
            if (oldHeight != b.editText.height) {
                oldHeight = b.editText.height
                b.onHeightChanged(b.editText.height)
            }
        }
    }

    protected open fun updateClearIcon(text: String) {
        // An empty string hides the icon with GONE, so it takes no space in the layout.
        clearIcon.visibility = if (text.length > 0) View.VISIBLE else View.GONE
    }

    private fun onClearClicked(v: View?) {
        // Setting empty text also runs InputTextWatcher, which passes the empty string to
        // updateClearIcon.
        editText.setText("")
        editorContext.notifyInput("")
    }

    // 开关开启且顶层 Activity 的 DecorView 观察者可用时使用它，否则使用视图自身的观察者
    private fun obtainTreeObserver(common: View): ViewTreeObserver {
        // Any exception while reaching the top activity's window falls back to the view's own
        // observer.
        try {
            if (IsDecorTransitionEnabled && AppContextHolder.getTopActivity() != null && AppContextHolder.getTopActivity()!!
                    .window
                    .decorView
                    .viewTreeObserver.isAlive()
            ) {
                return AppContextHolder.getTopActivity()!!.window.decorView.viewTreeObserver
            } else {
                return common.getViewTreeObserver()
            }
        } catch (exception: Exception) {
            return common.getViewTreeObserver()
        }
    }

    private var mIsDecorTransitionUseDecor: String? = null
    private val IsDecorTransitionEnabled: Boolean
        get() {
            // Read lazily and cached per instance; only the exact string "1" enables the DecorView
            // path, and a null lookup result is queried again on the next read.
            if (mIsDecorTransitionUseDecor == null) {
                mIsDecorTransitionUseDecor = CMSService.getInstance().getParamConfig("cd_mtransition_use_decor", "1")
            }
            return "1" == mIsDecorTransitionUseDecor
        }
}
