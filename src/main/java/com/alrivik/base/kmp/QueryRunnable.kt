/*
 * Runs a file-store query with the given projection, selection and grouping on a background thread
 * and resumes the waiting coroutine with the rows.
 */
package com.alrivik.base.kmp

import filestore.FileQueryHelper
import kotlinx.coroutines.CancellableContinuation

internal class QueryRunnable(
    private val continuation: CancellableContinuation<List<Map<String, Any>>>,
    provider: FileProviderServiceImpl,
    private val projection: Array<out String>,
    private val selection: String,
    private val selectionArgs: Array<String>,
    private val groupBy: String?,
    private val having: String?,
    private val orderBy: String?
) : Runnable {
    override fun run() {
        // Any exception yields an empty list, so the caller sees no rows rather than an error.
        val result = runCatching {
            FileQueryHelper.query(projection, selection, selectionArgs, groupBy, having, orderBy)
        }.getOrElse {
            emptyList()
        }
        continuation.resume(result, onCancellation = QueryErrorCallback)
    }
}
