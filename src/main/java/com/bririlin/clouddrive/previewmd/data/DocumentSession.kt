/*
 * Immutable record of an opened Markdown document: its origin URI, name, text, local path, digest,
 * optional tree grant, file locations, cache identity and flags.
 */
package com.bririlin.clouddrive.previewmd.data

import android.net.Uri
import java.io.File

data class DocumentSession(
    val origin: Uri,
    val name: String,
    val markdown: String,
    val localPath: String,
    val contentDigest: String,
    val grant: TreeGrant?,
    val fileRoot: File?,
    val cacheIdentity: String,
    val hasRelativeResources: Boolean,
    val fromSnapshot: Boolean,
    val resourceFile: File?,
)
