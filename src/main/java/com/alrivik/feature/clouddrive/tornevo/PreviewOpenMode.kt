/*
 * Two ways a preview can be opened: directly or by dispatch.
 */
package com.alrivik.feature.clouddrive.tornevo

enum class PreviewOpenMode {
    DIRECT,
    DISPATCH
}
