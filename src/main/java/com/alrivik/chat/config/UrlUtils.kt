package com.alrivik.chat.config

import app.text.ConfigValueParser

object UrlUtils {

/**
 * 解析 URL 字符串，按 URIType 各 schema 前缀识别类型
 *
 * 识别规则：
 * - 去掉首尾空白后以某个 URIType 的 schema 开头，识别为该类型
 * - 其他情况，识别为 URL
 *
 * @param bizId 业务ID
 * @param url URL 字符串（可以为 null）
 * @param type 资源类型
 * @return 解析后的 ResInfo，如果 url 为 null 或 blank 则返回 null
 */
fun parseResInfo(bizId: BizType, url: String?, type: ResType): ResInfo? {
    if (url.isNullOrBlank()) return null
    val trimmedUrl = url.trim()
    // The first matching schema in URIType.entries order wins, so entry order decides overlapping
    // prefixes.
    for (uriType in URIType.entries) {
        for (schema in uriType.schemas) {
            if (trimmedUrl.startsWith(schema)) {
                return ResInfo(bizId, uriType, type, trimmedUrl)
            }
        }
    }
    // No known schema matched, so the type falls back to URL and the untrimmed input is kept.
    return ResInfo(
        bizId,
        URIType.URL,
        type,
        url
    )
}

/**
 * 已带已知 schema 的地址原样返回，否则拼接为 schema + dir + "/" + 去空白后的地址
 */
fun buildUrl(schema: String, dir: String, url: String?): String? {
    // Null or blank input is returned unchanged, so blank stays blank, not null.
    if (url.isNullOrBlank()) return url
    val trimmedUrl = url.trim()
    for (type in URIType.entries) {
        for (uriSchema in type.schemas) {
            if (trimmedUrl.startsWith(uriSchema)) {
                // Returns the caller's original string, including any surrounding whitespace.
                return url
            }
        }
    }
    return "$schema$dir/$trimmedUrl"
}

/**
 * 解析以逗号分隔的最多三个颜色值，空项为 null
 */
fun parseDimensions(color: String?): ChatColor? {
    color ?: return null
    val parts = color.split(",")
    if (parts.isEmpty()) return null
    // A missing or blank item becomes null, e.g. "a,,b" leaves endColor null.
    return ChatColor(
        day = parts.getOrNull(0).takeIf { !it.isNullOrBlank() }?.let { ConfigValueParser.parseColor(it) },
        night = parts.getOrNull(1).takeIf { !it.isNullOrBlank() }?.let { ConfigValueParser.parseColor(it) },
        immersive = parts.getOrNull(2).takeIf { !it.isNullOrBlank() }?.let { ConfigValueParser.parseColor(it) }
    )
}
}
