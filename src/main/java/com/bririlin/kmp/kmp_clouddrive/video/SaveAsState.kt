/*
 * Immutable saving flag: withSaving returns a changed copy, and DEFAULT, a Java static field,
 * means not saving.
 */
package com.bririlin.kmp.kmp_clouddrive.video

/** 转存到网盘的进行状态 */
data class SaveAsState(val isSaving: Boolean = false) {
    fun withSaving(saving: Boolean): SaveAsState = copy(isSaving = saving)

    companion object {
        @JvmField
        val DEFAULT: SaveAsState = SaveAsState()
    }
}
