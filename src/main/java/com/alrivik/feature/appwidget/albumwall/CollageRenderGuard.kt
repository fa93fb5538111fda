/*
 * Suppresses duplicate collage renders by comparing string signatures. SignatureUtils picks the
 * photos from a seed and builds a signature from the render inputs; the guard keeps a set of
 * in-flight signatures plus the last successful one. A caller marks a signature with
 * tryMarkRendered before rendering and must then commit it once.
 */
package com.alrivik.feature.appwidget.albumwall

import java.io.File
import kotlin.random.Random

/**
 * 相册墙 Widget 拼图渲染去重：跳过正在渲染或已成功渲染的相同签名
 */
class CollageRenderGuard {

    class SignatureUtils {

        /**
         * Same story, title and distinct fids always give the same shuffle and the same picks;
         * with fewer than three fids, all of them are returned.
         */
        fun pickRandomFids(fidList: List<String>, storyId: String?, title: String? = null): List<String> {
            val fids = fidList.filter { it.isNotEmpty() }.distinct()
            val seed = buildString {
                append(storyId ?: "")
                append('|')
                append(title ?: "")
                append('|')
                append(fids.joinToString(","))
            }.hashCode()
            val random = Random(seed)
            return fids.shuffled(random).take(3)
        }

        fun buildSignature(
            storyId: String?,
            title: String?,
            selectedFids: List<String>,
            imageFiles: List<File>,
            targetWidth: Int,
            targetHeight: Int,
            widgetIds: List<Int>
        ): String {
            return buildString {
                append(storyId ?: "")
                append('|')
                append(title ?: "")
                append('|')
                append(selectedFids.joinToString(","))
                append('|')
                append(targetWidth)
                append('x')
                append(targetHeight)
                append('|')
                // Ids are sorted so that the order from the widget store does not change the
                // signature.
                append(widgetIds.sorted().joinToString(","))
                imageFiles.forEach { file ->
                    append('|')
                    append(file.length())
                    append('@')
                    append(file.lastModified())
                }
            }
        }
    }

    companion object {
        val utils: SignatureUtils = SignatureUtils()
    }

    /**
     * Only the most recent success is remembered, so an older signature can render again after a
     * different one succeeds.
     */
    private val signatures = mutableSetOf<String>()
    private var lastSignature: String? = null

    @Synchronized
    fun commitSignature(signature: String, success: Boolean) {
        signatures.remove(signature)
        if (success) {
            lastSignature = signature
        }
    }

    @Synchronized
    fun tryMarkRendered(signature: String): Boolean {
        // Rejects a signature that is in flight or was the last success; anything else is marked
        // in flight and accepted.
        if (signature == lastSignature || signatures.contains(signature)) {
            return false
        }
        signatures.add(signature)
        return true
    }
}
