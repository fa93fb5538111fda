/*
 * Lists the actions for returning after a preview, with NONE for no action.
 */
package com.alrivik.feature.clouddrive.tornevo

enum class PreviewReturnTargetAction {
    NONE,
    POP_UNTIL,
    REPLACE,
    FINAL_ACTION
}
