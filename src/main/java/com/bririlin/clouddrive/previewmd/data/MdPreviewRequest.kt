/*
 * Immutable value carrying a document URI, local path, file name and a thirdOpen flag.
 */
package com.bririlin.clouddrive.previewmd.data

import android.net.Uri

data class MdPreviewRequest(
    val origin: Uri,
    val localPath: String,
    val fileName: String,
    val thirdOpen: Boolean,
)
