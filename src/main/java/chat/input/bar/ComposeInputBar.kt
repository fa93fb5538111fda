/*
 * Specializes the base input bar for an AiChatInputBar context: it registers itself for status and
 * upload callbacks, applies the configured IME action, recolors its views on theme changes, and
 * adds its layout to the ComposeEditor container above the toolbar. Visibility is recomputed from
 * the context's keyboard and single-line state on both status changes and multi-line callbacks,
 * ignoring the arguments passed in.
 */
package chat.input.bar

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.control.BrareLorToolbar
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import app.brarelor.listener.AiChatInputBar
import app.brarelor.listener.CustomViewPlugin
import app.brarelor.listener.StatusListener
import com.alrivik.chat_native.input.brarelor.base.editor.ComposeEditor
import editor.panel.ValueListener
import com.alrivik.chat_native.input.brarelor.component.input.AiEditText
import com.alrivik.chat_native.input.brarelor.component.input.AiIconLayoutForFullScreen
import com.alrivik.ui.resource.ResourceUtil

// 输入栏 - Compose 版本
open class ComposeInputBar : BaseInputBar, ValueListener, StatusListener, CustomViewPlugin {
    /**
     * Assigned only after the base constructor returns, so both are still null while that
     * constructor calls onThemeChanged.
     */
    val etEditor: AiEditText = editText
    val ivExpand: AiIconLayoutForFullScreen = fullScreenIcon

    constructor(context: AiChatInputBar) : super(context) {
        context.addStatusListener(this)
        context.setUploadListener(this)
        editText.imeOptions = getComposeConfig().imeAction
    }

    // isKeyboardShown 与 isSingleLine 均为 false 时显示输入栏，否则隐藏
    private fun updateBarVisibility() {
        // The constructor only accepts an AiChatInputBar, so this cast holds for every instance.
        val brareLorContext = editorContext as AiChatInputBar
        if (!brareLorContext.isKeyboardShown() && !brareLorContext.isSingleLine()) {
            inputBarLayout.visibility = View.VISIBLE
        } else {
            inputBarLayout.visibility = View.GONE
        }
    }

    fun getEditorMinHeight(): Int {
        return editText.minHeight
    }

    override fun onStatusChanged(status: BrareLorStatus) {
        updateBarVisibility()
    }

    // 主题变化时更新EditText颜色、清除按钮和全屏按钮图标
    override fun onThemeChanged() {
        super.onThemeChanged()
        editText.setHandleColor(ResourceUtil.getColor("Quark_Blue"))
        editText.highlightColor = Color.parseColor("#1A0D53FF")
        editText.setTextColor(ResourceUtil.getColor("Text_Black"))
        editText.setHintTextColor(ResourceUtil.getColor("Text_Grey3"))
        clearIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ic_clear.png"))
        clearIcon.setColorFilter(ResourceUtil.getColor("Icon_Black"))
        // && binds tighter than ||: night mode alone picks the dark icon, a custom theme picks it
        // only with a non-light wallpaper, and every other case gets the light icon.
        if (ResourceUtil.isNightMode() || ResourceUtil.isCustomTheme() && !ResourceUtil.isLightWallpaper()) {
            fullScreenIcon.setImageDrawable(ResourceUtil.getDrawable("full_screen_edit_ic_expend_dark.png"))
        } else {
            fullScreenIcon.setImageDrawable(ResourceUtil.getDrawable("full_screen_edit_ic_expend.png"))
        }
    }

    // 添加到编辑器容器中，并以工具栏为约束锚点
    override fun attachToComposer(parent: ComposeEditor) {
        // Without a toolbar component the layout is never added to the container.
        val toolbar = getComponent(BrareLorToolbar::class.java) ?: return

        parent.getContainer().addView(inputBarLayout, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Width matches the parent, height wraps content, and the bar's bottom is pinned to
            // the toolbar's top.
            bottomToTop = toolbar.view.id
        })
    }

    override fun onMultiLineState(hasFocus: Boolean, from: String) {
        updateBarVisibility()
    }
}
