/*
 * Implements StringCodec2 by passing strings straight to UrlParamEncoder for URL decoding and
 * encoding, with no extra handling.
 */
package com.alrivik.base.kmp

import app.platform.StringCodec2
import urlcodec.UrlParamEncoder

/**
 * 实现 [StringCodec2]，将 URL 编解码委托给 [UrlParamEncoder]。
 */
class UrlCodecImpl : StringCodec2 {
    override fun decode(url: String): String = UrlParamEncoder.urldecode(url)
    override fun encode(url: String): String = UrlParamEncoder.urlencode(url)
}
