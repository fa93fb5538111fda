/*
 * Fills a ShareParams builder with the fields of a link share and returns that same builder, so
 * the caller builds it afterwards.
 */
package com.alrivik.chat_native.share

import app.bridge2.ProviderHolder
import app.share6.ShareParams
import com.ucweb.share.inter.ShareSourceType
import kotlinx.coroutines.CoroutineScope

internal class ShareLinkAction(
    private val builder: ShareParams.Builder,
    private val link: String,
    private val shareType: ShareType
)
{
    suspend operator fun invoke(scope: CoroutineScope): ShareParams.Builder
    {
        // The one value from the provider is used for both the image URL and the icon URL.
        val imageUrl = ProviderHolder.provider.getFormat()
        builder.setSourceType(ShareSourceType.LINK)
        builder.setTitle("和千问的对话")
        builder.setDescription("点击查看对话内容")
        builder.setImageUrl(imageUrl)
        builder.setIconUrl(imageUrl)
        builder.setUrl(link)
        builder.setSource("ai_chat")
        builder.setPlatform(shareType.sharePlatform)
        return builder
    }
}
