/*
 * Immutable set of flags for one menu entry. Content flags default to true, the "only" limits
 * default to false, and a null supportMimeType leaves MIME types unrestricted.
 */
package com.alrivik.chat_native.contentview.dialog.vmodel

data class MsgMenuRestriction(
    val enable: Boolean = true,
    val questionEnable: Boolean = true,
    val answerEnable: Boolean = true,
    val errorEnable: Boolean = true,
    val onlyCompleteEnable: Boolean = false,
    val onlyLastEnable: Boolean = false,
    val onlyDebugEnable: Boolean = false,
    val supportMimeType: List<String>? = null,
    val onlyDrsUnFinishEnable: Boolean = false,
    val drsEnable: Boolean = true
) {
    /**
     * Replaces the generated toString with the label "Restriction" but keeps the same fields in
     * declaration order.
     */
    override fun toString(): String =
        "Restriction(enable=$enable, questionEnable=$questionEnable, answerEnable=$answerEnable, " +
            "errorEnable=$errorEnable, onlyCompleteEnable=$onlyCompleteEnable, onlyLastEnable=$onlyLastEnable, " +
            "onlyDebugEnable=$onlyDebugEnable, supportMimeType=$supportMimeType, " +
            "onlyDrsUnFinishEnable=$onlyDrsUnFinishEnable, drsEnable=$drsEnable)"
}
