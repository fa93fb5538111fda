package com.alrivik.chat_native.config

import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ResInfo
import com.alrivik.chat.config.ResType
import com.alrivik.chat.config.URIType

/**
 * The resource of this biz at [uri]: where it lives is told by the schema the address starts with
 * (in the order of [URIType]); an address with no known schema is a URL.
 */
fun BizType.createResInfo(uri: String, type: ResType): ResInfo {
    val uriType = URIType.values().firstOrNull { t -> t.schemas.any { uri.startsWith(it) } } ?: URIType.URL
    return ResInfo(this, uriType, type, uri)
}
