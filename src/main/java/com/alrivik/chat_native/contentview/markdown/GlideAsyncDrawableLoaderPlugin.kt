/*
 * Plugs a Glide-backed image loader into Markwon. When the configuration is built, a Glide request
 * manager for the given context is wrapped as a GlideStore and passed to MarkdownImageLoader as
 * the async drawable loader. The store loads each image from its Markdown destination and cancels
 * a load by clearing its Glide target.
 */
package com.alrivik.chat_native.contentview.markdown

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.Target
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.glide.GlideImagesPlugin

internal class GlideAsyncDrawableLoaderPlugin(
    private val context: Context
) : AbstractMarkwonPlugin() {

    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        val glideRequestManager = Glide.with(context)
        val glideStore = RequestManagerGlideStore(glideRequestManager)
        // 注入自定义的 AsyncDrawableLoader
        builder.asyncDrawableLoader(MarkdownImageLoader(glideStore))
    }

    private class RequestManagerGlideStore(private val manager: RequestManager) :
        GlideImagesPlugin.GlideStore {
        override fun load(drawable: AsyncDrawable): RequestBuilder<Drawable> {
            return manager.load(drawable.destination)
        }

        override fun cancel(target: Target<*>) {
            // Clearing through the same manager that started the load releases that target's
            // request.
            manager.clear(target)
        }
    }
}
