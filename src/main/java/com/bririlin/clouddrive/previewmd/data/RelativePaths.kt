/*
 * Decides whether a link target is relative and resolves a relative one into directory segments
 * against a base, refusing any result that climbs above the root.
 */
package com.bririlin.clouddrive.previewmd.data

import java.net.URLDecoder

object RelativePaths {
    private val schemePattern = Regex("^[A-Za-z][A-Za-z0-9+.-]*:")

    /**
     * Targets with a scheme, e.g. "c:" or "http:", and scheme-relative "//host" are not relative.
     */
    fun isRelative(value: String): Boolean =
        !schemePattern.containsMatchIn(value) && !value.startsWith("//")

    fun resolveSegments(baseDirectory: List<String>, destination: String): List<String> {
        require(isRelative(destination))
        // Query and fragment are dropped and backslashes become slashes; a leading slash restarts
        // from the root instead of the base.
        val cleaned = destination.substringBefore('#').substringBefore('?').replace('\\', '/')
        val resolved = if (cleaned.startsWith('/')) {
            mutableListOf()
        } else {
            baseDirectory.toMutableList()
        }
        cleaned.split('/').forEach { raw ->
            if (raw.isEmpty()) return@forEach
            // A literal plus is escaped first because URLDecoder turns "+" into a space.
            val encodedPlus = raw.replace("+", "%2B")
            val segment = URLDecoder.decode(encodedPlus, "UTF-8")
            // Stops decoded escapes such as "%2F" from adding separators or NUL inside one
            // segment.
            require('/' !in segment && '\\' !in segment && '\u0000' !in segment)
            when (segment) {
                "." -> Unit
                ".." -> {
                    // E.g. base ["a"] with "../../x" throws on the second "..".
                    if (resolved.isEmpty()) throw OutsideRoot()
                    resolved.removeAt(resolved.lastIndex)
                }
                else -> resolved += segment
            }
        }
        return resolved
    }

    class OutsideRoot : SecurityException("Relative resource is outside the granted directory")
}
