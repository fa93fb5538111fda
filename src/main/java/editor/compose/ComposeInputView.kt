package editor.compose

import android.util.TypedValue
import android.view.ViewGroup
import app.inputbar.BaseInputBar
import com.alrivik.ui.resource.ResourceUtil
import editorbase.BaseEditorView
import util.DimenUtil

class ComposeInputView(context: BaseEditorView) : BaseInputBar(context) {

    init {
        // The unit is dp, so the text does not follow the user's font scale.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        editText.setPadding(
            DimenUtil.dpToPx(14f),
            DimenUtil.dpToPx(14f),
            DimenUtil.dpToPx(33f),
            DimenUtil.dpToPx(10f)
        )
        // Read after setTextSize so it reflects 16dp; e.g. lineHeight 60px, inset 42px gives
        // (60-42)/2+42 = 51px.
        val lineHeight = editText.lineHeight
        val inset = DimenUtil.dpToPx(14f)
        // aligns the clear icon with the first line of text
        val topMargin = (lineHeight - inset) / 2 + inset
        (clearIcon.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
            0,
            topMargin,
            inset,
            0
        )
    }

    override fun apply() {
        super.apply()
        // Set after super.apply() so this minimum is applied last.
        editText.minHeight = DimenUtil.dpToPx(56f)
    }

    override fun onThemeChanged() {
        super.onThemeChanged()
        editText.setTextColor(ResourceUtil.getColor("compose_editor_text"))
        editText.setHintTextColor(ResourceUtil.getColor("compose_editor_hint"))
        clearIcon.setImageDrawable(ResourceUtil.getDrawable("compose_editor_ic_clear.png"))
    }

}
