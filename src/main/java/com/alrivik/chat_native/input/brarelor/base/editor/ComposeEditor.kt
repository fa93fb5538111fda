package com.alrivik.chat_native.input.brarelor.base.editor

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * An editor made of parts (input bar, toolbar, file bar, ...) that it lays out in one
 * [container]; a part attaches itself there, constrained to the parts around it.
 */
interface ComposeEditor {
    fun getContainer(): ConstraintLayout
}
