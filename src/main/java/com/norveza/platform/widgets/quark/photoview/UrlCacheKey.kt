package com.norveza.platform.widgets.quark.photoview

import com.bumptech.glide.load.Key
import java.net.URL
import java.security.MessageDigest

/**
 * Generate a cache key for a URL with the auth_key query parameters stripped.
 *
 * URL 去掉 query 中的 auth_key 参数后作为缓存 key。
 */
class UrlCacheKey(url: String?) : Key {
    private val cacheKey: String

    init {
        cacheKey = cacheKeyOf(url)
    }

    override fun equals(other: Any?): Boolean {
        // equals, hashCode and the disk key all come from cacheKey, as Glide's Key contract needs.
        return (other as? UrlCacheKey)?.cacheKey == cacheKey
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKey.toByteArray())
    }
}

// 计算缓存 key。
// 将 URL 的 query 中 auth_key 参数移除；解析失败时返回原 URL。
private fun cacheKeyOf(url: String?): String {
    if (url == null) return ""
    return try {
        val url = URL(url)
        val baseUrl = "${url.protocol}://${url.authority}${url.path}"
        // Any parameter whose text begins with auth_key is dropped, including longer names with
        // that prefix.
        val remainingQuery = url.query?.split("&")?.filter {
            !it.startsWith("auth_key")
        }?.takeIf { it.isNotEmpty() }?.joinToString("&")
        "$baseUrl${remainingQuery?.let { "?$it" } ?: ""}"
    } catch (ex: Exception) {
        // Text that URL cannot parse is used unchanged as the key.
        url
    }
}
