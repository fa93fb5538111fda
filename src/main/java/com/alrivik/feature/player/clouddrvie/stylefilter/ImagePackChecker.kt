/*
 * Confirms that each image named by a style filter config is a readable, non-empty file inside the
 * resource root, and returns the config rewritten to use canonical paths. The first bad image ends
 * the check with a reason code and progress counts.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter

import com.bririlin.kmp.kmp_clouddrive.video.stylefilter.StyleFilterConfig
import java.io.File
import java.io.IOException

/** Validates the style filter image pack and resolves image paths under the resource root. */
object ImagePackChecker {
    data class Result(
        val config: StyleFilterConfig,
        val ready: Boolean,
        val reason: String,
        val checkedCount: Int,
        val expectedCount: Int,
    )

    fun checkResourcePack(config: StyleFilterConfig, resourceRoot: String): Result {
        /**
         * Index 0 is the original image and index i+1 is filter i, and the copy below depends on
         * this order.
         */
        val imageIds = buildList {
            add(config.originalDisplayImg)
            config.filters.forEach { add(it.displayImg) }
        }
        var checked = 0
        /**
         * fail reads checked at the moment it is called, so a failure on the third of five images
         * reports 2 checked of 5 expected.
         */
        fun fail(reason: String): Result {
            return Result(config, false, reason, checked, imageIds.size)
        }
        if (resourceRoot.isBlank()) return fail("image_pack_not_ready")
        return try {
            val root = File(resourceRoot).canonicalFile
            if (!root.isDirectory) return fail("image_pack_not_ready")
            val resolvedPaths = imageIds.map { imageId ->
                // Reject ids that could resolve outside the resource root.
                if (imageId.isBlank() ||
                    File(imageId).isAbsolute ||
                    imageId.contains(':') ||
                    imageId.contains('\\') ||
                    imageId.contains('\u0000')
                ) {
                    // This return exits checkResourcePack itself, not just the map lambda.
                    return fail("image_path_invalid")
                }
                val candidate = File(root, imageId).canonicalFile
                // Canonical forms resolve .. segments and symlinks first, and the separator suffix
                // stops a sibling such as root2 from passing as inside root.
                if (!candidate.path.startsWith(root.path + File.separator)) {
                    return fail("image_path_invalid")
                }
                if (!candidate.isFile || candidate.length() <= 0L || !candidate.canRead()) {
                    return fail("image_file_not_ready")
                }
                checked += 1
                candidate.path
            }
            val validated = config.copy(
                originalDisplayImg = resolvedPaths.first(),
                filters = config.filters.mapIndexed { index, filter ->
                    filter.copy(displayImg = resolvedPaths[index + 1])
                },
            )
            Result(validated, true, "ready", checked, imageIds.size)
        } catch (e: IOException) {
            fail("image_resource_read_error")
        } catch (e: SecurityException) {
            fail("image_resource_read_error")
        }
    }
}
