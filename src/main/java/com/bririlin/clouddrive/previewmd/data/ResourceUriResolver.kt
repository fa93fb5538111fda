/*
 * Turns a link target from a document into a readable URI: http, https and data URIs pass through,
 * while file URIs and relative targets must stay inside the session's resource root. When the
 * session has a tree grant, relative targets are looked up child by child through DocumentFile
 * first. Permission problems call onDirectoryNeeded before the SecurityException propagates, and
 * openStream opens whatever URI results through the content resolver.
 */
package com.bririlin.clouddrive.previewmd.data

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream

class ResourceUriResolver(
    private val context: Context,
    val session: DocumentSession,
    private val onDirectoryNeeded: () -> Unit,
) {

    fun resolveUri(destination: String): Uri {
        val value = destination.trim()
        if (value.startsWith("//")) return Uri.parse("https:$value")
        val uri = Uri.parse(value)
        when (uri.scheme) {
            "http", "https", "data" -> return uri
            "content" -> throw IllegalArgumentException("Failed requirement.")
            "file" -> {
                // A root exists only when both resourceFile and fileRoot are set; otherwise
                // directory access is requested and the call throws.
                val root = (if (session.resourceFile != null) session.fileRoot?.canonicalFile else null)
                    ?: run {
                        onDirectoryNeeded()
                        throw SecurityException("The document resource directory needs permission")
                    }
                val file = File(uri.path.orEmpty()).canonicalFile
                // The canonical path must lie strictly below the root, so the root itself or a
                // "../" escape fails.
                require(file.path.startsWith(root.path + File.separator))
                return Uri.fromFile(file)
            }
        }
        require(RelativePaths.isRelative(value))

        return try {
            val grant = session.grant
            if (grant != null) {
                // The base is the document path without its last element, i.e. the directory
                // holding the document.
                val segments = RelativePaths.resolveSegments(grant.documentPath.dropLast(1), value)
                var current = DocumentFile.fromTreeUri(context, grant.treeUri)
                    ?: run {
                        onDirectoryNeeded()
                        throw SecurityException("The document resource directory needs permission")
                    }
                for (segment in segments) {
                    current = current?.findFile(segment)
                        ?: throw FileNotFoundException("Relative resource is missing")
                }
                // If the tree walk ends without a URI, resolution falls through to the file root.
                current?.uri?.let { return it }
            }
            resolveUnderRoot(value)
        } catch (error: SecurityException) {
            onDirectoryNeeded()
            throw error
        }
    }

    fun openStream(destination: String): InputStream = try {
        // A null stream from the resolver becomes FileNotFoundException.
        context.contentResolver.openInputStream(resolveUri(destination))
            ?: throw FileNotFoundException("Image stream is unavailable")
    } catch (error: SecurityException) {
        onDirectoryNeeded()
        throw error
    }

    private fun resolveUnderRoot(destination: String): Uri {
        val root = (if (session.resourceFile != null) session.fileRoot?.canonicalFile else null)
            ?: run {
                onDirectoryNeeded()
                throw SecurityException("The document resource directory needs permission")
            }
        val parent = session.resourceFile?.parentFile?.canonicalFile ?: root
        // E.g. root /r and resource /r/docs/a.md give ["docs"], so "img/p.png" resolves to
        // /r/docs/img/p.png.
        val segments = parent.relativeTo(root).path.split(java.io.File.separatorChar)
            .filter { it.isNotEmpty() && it != "." }
        val file = RelativePaths.resolveSegments(segments, destination)
            .fold(root) { parent, segment -> java.io.File(parent, segment) }.canonicalFile
        // canonicalFile resolves symlinks, so this re-check keeps the final file inside the root.
        if (!file.path.startsWith(root.path + java.io.File.separator)) throw RelativePaths.OutsideRoot()
        return Uri.fromFile(file)
    }
}
