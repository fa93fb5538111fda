/*
 * Stores a tree URI and a document path for each document URI in KeyValueStore, under two keys
 * that share a prefix made from that URI. saveGrant writes both keys and loadGrant reads them
 * back. Path segments are encoded with PathSegmentEncoder on save and decoded on load.
 */
package com.bririlin.clouddrive.previewmd.data

import android.net.Uri
import fv2.KeyValueStore
import java.util.UUID
import kotlin.text.Charsets

object DocumentGrantStore {
    /**
     * nameUUIDFromBytes is deterministic, so the same URI string always maps to the same key
     * prefix across runs.
     */
    private fun buildPrefixKey(uri: Uri): String {
        return "cd_local_md_" + UUID.nameUUIDFromBytes(uri.toString().toByteArray(Charsets.UTF_8))
    }

    fun loadGrant(uri: Uri): TreeGrant? {
        val prefixKey = buildPrefixKey(uri)
        val treeUri = KeyValueStore.getString("${prefixKey}_tree", "")
        val encodedPath = KeyValueStore.getString("${prefixKey}_path", "")
        // A missing key reads as "", and so does a grant saved with an empty documentPath; both
        // give null.
        if (treeUri.isBlank() || encodedPath.isBlank()) {
            return null
        }
        // Path segments are stored URI-encoded and joined by '/'.
        return TreeGrant(
            treeUri = Uri.parse(treeUri),
            documentPath = encodedPath.split('/')
                .map(Uri::decode),
        )
    }

    fun saveGrant(uri: Uri, grant: TreeGrant) {
        val prefixKey = buildPrefixKey(uri)
        KeyValueStore.putString("${prefixKey}_tree", grant.treeUri.toString())
        // Encoding each segment escapes any '/' inside it, so split('/') on load restores the same
        // segments.
        KeyValueStore.putString("${prefixKey}_path", grant.documentPath.joinToString("/", transform = PathSegmentEncoder()))
    }
}
