/*
 * Pairs a tree URI with a list of decoded document path segments.
 */
package com.bririlin.clouddrive.previewmd.data

import android.net.Uri

data class TreeGrant(
    val treeUri: Uri,
    val documentPath: List<String>,
)
