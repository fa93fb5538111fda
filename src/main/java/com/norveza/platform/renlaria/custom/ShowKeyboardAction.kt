/*
 * A Runnable that shows the soft keyboard for the box's text input and puts the cursor after its
 * last character.
 */
package com.norveza.platform.renlaria.custom

import com.norveza.platform.framework.util.AndroidUtils

internal class ShowKeyboardAction(
    private val box: CustomCoverAddTextSecondBottomBox
) : Runnable {
    override fun run() {
        AndroidUtils.showSoftInput(box.textInput.context, box.textInput)
        box.textInput.setSelection(box.textInput.text?.length ?: 0)
    }
}
