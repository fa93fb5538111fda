/*
 * A Glide model loader for document images. It picks a remote delegate fetcher for http, https and
 * protocol-relative destinations, and a local resolver stream otherwise. Both are wrapped in an
 * SVG-aware fetcher keyed by the image's cache key. It also rasterizes SVG streams into PNG bytes
 * for that fetcher, and its factory builds it around Glide's GlideUrl to InputStream loader.
 */
package com.bririlin.clouddrive.previewmd.markdown

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.caverock.androidsvg.SVG
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlin.math.min

internal class SvgImageLoader(
    private val remoteLoader: ModelLoader<GlideUrl, InputStream?>,
) : ModelLoader<DocumentImage, InputStream> {
    override fun buildLoadData(
        model: DocumentImage,
        width: Int,
        height: Int,
        options: Options,
    ): ModelLoader.LoadData<InputStream>? {
        val destination = model.destination
        val isRemote = destination.startsWith("https://") || destination.startsWith("http://") || destination.startsWith("//")
        val url = if (destination.startsWith("//")) "https:$destination" else destination
        val delegate = if (isRemote) remoteLoader.buildLoadData(GlideUrl(url), width, height, options)?.fetcher else null
        return ModelLoader.LoadData(ObjectKey(model.cacheKey()), SvgDataFetcher(delegate, model, destination, this, isRemote))
    }

    override fun handles(model: DocumentImage): Boolean = true

    internal fun decode(stream: InputStream): InputStream {
        val svg = SVG.getFromInputStream(stream)
        val viewBox = svg.documentViewBox
        // The size comes from the document width and height when they are positive and finite,
        // otherwise from the viewBox, otherwise 800 by 450.
        val width = svg.documentWidth.takeIf { it.isFinite() && it > 0f } ?: viewBox?.width() ?: 800f
        val height = svg.documentHeight.takeIf { it.isFinite() && it > 0f } ?: viewBox?.height() ?: 450f
        // Scales down to fit 1600 by 2400 but never up: 3200 by 1000 gives min(0.5, 2.4) = 0.5 and
        // a 1600 by 500 bitmap, while 400 by 300 stays at scale 1.
        val scale = min(1600f / width, 2400f / height).coerceAtMost(1f)
        val targetWidth = (width * scale).toInt().coerceIn(1, 1600)
        val targetHeight = (height * scale).toInt().coerceIn(1, 2400)
        val bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)
        try {
            bitmap.eraseColor(Color.TRANSPARENT)
            Canvas(bitmap).drawPicture(svg.renderToPicture(targetWidth, targetHeight))
            val output = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            return ByteArrayInputStream(output.toByteArray())
        } finally {
            // Recycled in finally so the bitmap is freed whether compression succeeds or throws;
            // the PNG bytes have already been copied out.
            bitmap.recycle()
        }
    }

    companion object {
        @JvmStatic
        var registered: Boolean = false
    }

    internal class SvgImageLoaderFactory : ModelLoaderFactory<DocumentImage, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<DocumentImage, InputStream> =
            SvgImageLoader(multiFactory.build(GlideUrl::class.java, InputStream::class.java))

        override fun teardown() = Unit
    }
}
