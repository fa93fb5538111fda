/*
 * Kinds of preview target, with NONE when no target applies.
 */
package com.alrivik.feature.clouddrive.tornevo

enum class PreviewTargetType {
    NONE,
    FILE,
    FOLDER,
    MESSAGE,
    LINK
}
