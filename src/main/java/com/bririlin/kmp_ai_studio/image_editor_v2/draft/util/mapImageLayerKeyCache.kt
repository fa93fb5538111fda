package com.bririlin.kmp_ai_studio.image_editor_v2.draft.util

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import java.security.MessageDigest

/**
 * The cache keys of the images these layers give when drawn over the image [baseKey], from the
 * top down: the first key is for all layers, the next for all but the last one, and so on down to
 * the first layer alone. A key depends only on the base key and the content of the layers it
 * covers, so the same state always maps to the same cached file.
 */
fun List<DraftLayer>.mapImageLayerKeyCache(baseKey: String): List<String> {
    val digest = MessageDigest.getInstance("SHA-256")
    // Prefix hashes: stateHashes[i] covers layers 0..i.
    val stateHashes = ArrayList<String>(size)
    digest.update(baseKey.toByteArray(Charsets.UTF_8))
    for (layer in this) {
        digest.update(layerSignature(layer).toByteArray(Charsets.UTF_8))
        // clone() keeps the running state so the next layer continues from here.
        val snapshot = (digest.clone() as MessageDigest).digest()
        stateHashes.add(snapshot.joinToString("") { "%02x".format(it) })
    }
    return stateHashes.asReversed().map { "${baseKey}_${it.take(32)}" }
}

private fun layerSignature(layer: DraftLayer): String =
    "${layer.type}|${layer.id}|${layer.visible}|${layer.content}\n"
