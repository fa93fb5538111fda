/*
 * Loads a document's bytes, records where they came from, and finds directory grants that lead
 * back to the same content. `open` reads through a tree grant or the document URI. If that read
 * fails, it falls back to a path under external storage, then fingerprints the bytes with SHA-256
 * and settles on a local file for the session. `findGrants` and `matchesDocument` use that digest
 * to accept a tree path only when its content is byte-for-byte identical. Every read goes through
 * `readStreamBytes`, so the 16 MiB cap and cancellation checks apply everywhere.
 */
package com.bririlin.clouddrive.previewmd.data

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import androidx.documentfile.provider.DocumentFile
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.util.ArrayDeque
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class DocumentRepository(private val appContext: Context) {

    suspend fun open(
        uri: Uri,
        displayNameHint: String,
        localPathHint: String,
        grant: TreeGrant?,
        verifiedFile: File?,
    ): DocumentSession = withContext(Dispatchers.IO) {
        // With a grant, the name is the last path segment, or empty if the path is empty.
        // Otherwise a blank hint is replaced by the provider's display name.
        val name = if (grant != null) grant.documentPath.lastOrNull().orEmpty() else displayNameHint.ifBlank { displayNameOf(uri) }
        var message = if (grant != null) "Loaded from a selected directory." else "Cached in app storage."
        var treeUri: Uri? = grant?.treeUri
        val bytes = try {
            if (grant != null) {
                // The grant is resolved one segment at a time from the tree root. Any renamed or
                // removed segment fails the walk instead of opening a different file.
                var target: DocumentFile = DocumentFile.fromTreeUri(appContext, grant.treeUri)
                    ?: throw IOException("Directory is unavailable")
                for (segment in grant.documentPath) {
                    target = target.findFile(segment)
                        ?: throw IOException("The grant no longer points to the same directory object")
                }
                (appContext.contentResolver.openInputStream(target.uri)
                    ?: throw IOException("The grant can no longer be opened")).use { readStreamBytes(it) }
            } else {
                appContext.contentResolver.openInputStream(uri)?.use { readStreamBytes(it) }
                    ?: throw IOException("Unable to read from the system document provider")
            }
        } catch (e: SecurityException) {
            message = "Read from the verified local path."
            treeUri = null
            readFallbackBytes(localPathHint, e)
        } catch (e: IOException) {
            message = "Read from the verified local path."
            treeUri = null
            readFallbackBytes(localPathHint, e)
        }
        val digest = sha256Hex(bytes)
        // A verified file passed in is used first. Next comes the hinted path, but only if its
        // digest matches. Otherwise the blank hint makes `resolveLocalPath` use a `file` URI's
        // path or write a cache copy.
        val localFile = verifiedFile ?: verifyReadableSource(localPathHint, digest)
            ?: File(resolveLocalPath(uri, name, "", bytes))
        val st = stat(localFile)
        DocumentSession(uri, name, localFile, st.dev, st.ino, st.size, st.actualBytes,
            st.mtimeMs, digest, message, treeUri)
    }

    private suspend fun readStreamBytes(stream: InputStream): ByteArray {
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(32 * 1024)
        while (true) {
            currentCoroutineContext().ensureActive()
            val read = stream.read(buffer)
            if (read < 0) break
            // The check runs before each write. With 16 MiB minus 10 bytes buffered, a 32 KiB read
            // fails with `IllegalArgumentException`, which the two catches in `open` do not
            // handle.
            require(output.size().toLong() + read <= 16L * 1024 * 1024) { "Document exceeds 16 MiB" }
            output.write(buffer, 0, read)
        }
        return output.toByteArray()
    }

    suspend fun findGrants(treeUri: Uri, document: DocumentSession): List<TreeGrant> =
        withContext(Dispatchers.IO) {
            val root = DocumentFile.fromTreeUri(appContext, treeUri)
                ?: throw IOException("Directory is unavailable")
            // The cheap ID-based match is tried first. It is still digest-checked, because a
            // matching document ID does not prove identical content.
            findGrant(document.origin, treeUri)?.takeIf { matchesDocument(treeUri, it.documentPath, document) }
                ?.let { return@withContext listOf(it) }
            // Breadth-first search, bounded by 6000 entries, 20 matches and a depth of 12.
            val matches = mutableListOf<TreeGrant>()
            var seen = 0
            val pending = ArrayDeque<Pair<DocumentFile, List<String>>>().apply { add(root to emptyList()) }
            while (pending.isNotEmpty() && seen < 6_000 && matches.size < 20) { coroutineContext.ensureActive()
                val (directory, prefix) = pending.removeFirst()
                // `seen` counts entries across all directories, not per directory, so a single
                // large folder can use up the whole budget.
                for (child in directory.listFiles()) { coroutineContext.ensureActive(); if (++seen > 6_000) break
                    val name = child.name ?: continue
                    val path = prefix + name
                    when {
                        // A directory is queued only while its path has fewer than 12 segments.
                        // Files never enter the queue.
                        child.isDirectory && path.size < 12 -> pending.add(child to path)
                        name == document.documentName && child.isFile && matchesDocument(treeUri, path, document) ->
                            matches += TreeGrant(treeUri, path)
                    }
                }
            }
            matches
        }

    /**
     * A missing segment, an unopenable stream (null digest) or an over-limit file all count as no
     * match rather than an error.
     */
    private suspend fun matchesDocument(treeUri: Uri, path: List<String>, document: DocumentSession): Boolean = try {
        val root = DocumentFile.fromTreeUri(appContext, treeUri) ?: return false
        val target = path.fold(root as DocumentFile?) { parent, name -> parent?.findFile(name) } ?: return false
        val digest = appContext.contentResolver.openInputStream(target.uri)?.use { sha256Hex(readStreamBytes(it)) }
        digest == document.contentDigest
    } catch (_: IOException) { false } catch (_: SecurityException) { false } catch (_: IllegalArgumentException) { false }

    private fun findGrant(uri: Uri, treeUri: Uri): TreeGrant? = if (uri.authority != treeUri.authority ||
        !DocumentsContract.isDocumentUri(appContext, uri)) null else try {
        val treeId = DocumentsContract.getTreeDocumentId(treeUri)
        val documentId = DocumentsContract.getDocumentId(uri)
        // A tree ID ending in a colon is a volume root, so no slash is added. For tree
        // `primary:Docs` and document `primary:Docs/notes/a.md`, the path is `[notes, a.md]`. The
        // tree document itself yields null, since it lacks the trailing slash.
        val prefix = if (treeId.endsWith(':')) treeId else "$treeId/"
        if (documentId.startsWith(prefix)) TreeGrant(treeUri, documentId.removePrefix(prefix).split('/')) else null
    } catch (_: IllegalArgumentException) { null }

    private fun resolveLocalPath(uri: Uri, displayName: String, localPathHint: String, fallback: ByteArray): String = when {
        localPathHint.isNotBlank() && File(localPathHint).isFile -> localPathHint
        uri.scheme == "file" -> File(uri.path.orEmpty()).canonicalPath
        else -> {
            // A random directory per call keeps two documents with the same name from overwriting
            // each other. `check` throws `IllegalStateException` if the directory cannot be
            // created.
            val dir = File(appContext.cacheDir, "local_md_preview/${UUID.randomUUID()}")
            check(dir.mkdirs() || dir.isDirectory)
            // Everything up to the last `/` or `\` is stripped, so a display name cannot place the
            // copy outside the new directory.
            File(dir, displayName.substringAfterLast('/').substringAfterLast('\\')).apply { writeBytes(fallback) }.absolutePath
        }
    }

    private suspend fun readFallbackBytes(path: String, cause: Exception): ByteArray {
        if (path.isBlank()) throw cause
        val file = File(path).canonicalFile
        // The path is canonicalized before the prefix test, which resolves `..` and symbolic
        // links. The trailing separator rejects siblings such as `/storage/emulated/01` when the
        // root is `/storage/emulated/0`. A rejected or blank path rethrows the original failure.
        if (!file.path.startsWith("${Environment.getExternalStorageDirectory().canonicalFile.path}${File.separator}")) throw cause
        return file.inputStream().use { readStreamBytes(it) }
    }
    /**
     * A null cursor, no rows or a null column all produce an empty name.
     */
    private fun displayNameOf(uri: Uri): String = if (uri.scheme == "file") File(uri.path.orEmpty()).name else appContext.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { if (it.moveToFirst()) it.getString(0).orEmpty() else "" }.orEmpty()

    /**
     * This returns the file only if it sits under external storage, is a readable regular file,
     * and hashes to the same digest. Any failure yields null so the caller can fall back.
     */
    private suspend fun verifyReadableSource(path: String, digest: String): File? = if (path.isBlank()) null else try {
        val file = File(path).canonicalFile
        if (!file.path.startsWith("${Environment.getExternalStorageDirectory().canonicalFile.path}${File.separator}") ||
            !file.isFile || !file.canRead()) null else file.inputStream().use { sha256Hex(readStreamBytes(it)) }.takeIf { it == digest }?.let { file }
    } catch (_: IOException) { null } catch (_: SecurityException) { null } catch (_: IllegalArgumentException) { null }
    /**
     * `%02x` formats each byte as its unsigned value, so -1 becomes `ff`. The result is always 64
     * lowercase hex characters.
     */
    private fun sha256Hex(bytes: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}
