/*
 * Fetches image bytes for a document image and rasterizes SVG files to PNG before handing them to
 * Glide. A remote load goes through a delegate fetcher, and its result is routed into the same
 * decode step as a local stream opened from the resolver. The decoded or passed-through stream is
 * kept so cleanup can close it. A volatile cancelled flag suppresses callbacks once cancel runs.
 */
package com.bririlin.clouddrive.previewmd.markdown

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import java.io.IOException
import java.io.InputStream

internal class SvgDataFetcher(
    private val delegate: DataFetcher<InputStream?>?,
    private val model: DocumentImage,
    private val url: String,
    internal val loader: SvgImageLoader,
    private val remote: Boolean,
) : DataFetcher<InputStream> {
    /**
     * Volatile because cancel may be called from another thread while a load is running.
     */
    @Volatile private var cancelled: Boolean = false
    private var stream: InputStream? = null

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource =
        if (remote) DataSource.REMOTE else DataSource.LOCAL

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        val active = delegate
        if (active != null) {
            active.loadData(
                priority,
                object : DataFetcher.DataCallback<InputStream?> {
                    override fun onDataReady(data: InputStream?) = decodeAndDeliver(data, callback)
                    override fun onLoadFailed(error: Exception) {
                        if (!cancelled) callback.onLoadFailed(error)
                    }
                }
            )
            return
        }
        try {
            decodeAndDeliver(model.resources.openStream(url), callback)
        } catch (error: Exception) {
            if (!cancelled) callback.onLoadFailed(error)
        }
    }

    private fun decodeAndDeliver(
        input: InputStream?,
        callback: DataFetcher.DataCallback<in InputStream>,
    ) {
        if (input == null) {
            if (!cancelled) callback.onLoadFailed(IOException("Image is unavailable"))
            return
        }
        try {
            // SVG is detected by the path suffix after the query and fragment are dropped, so
            // photo.SVG?v=2#top counts as SVG.
            val isSvg = url.substringBefore('?').substringBefore('#').endsWith(".svg", ignoreCase = true)
            // use closes the original stream after decoding; a non-SVG stream is passed through
            // unchanged and closed later by cleanup.
            stream = if (isSvg) input.use(loader::decode) else input
            // If cancel ran during decoding, the new stream is closed and no callback fires.
            if (cancelled) {
                stream?.close()
                return
            }
            callback.onDataReady(stream)
        } catch (error: Exception) {
            if (!cancelled) callback.onLoadFailed(error)
        }
    }

    override fun cleanup() {
        try { stream?.close() } catch (_: IOException) {}
        stream = null
        delegate?.cleanup()
    }

    override fun cancel() {
        cancelled = true
        delegate?.cancel()
        cleanup()
    }
}
