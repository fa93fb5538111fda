package com.alrivik.aiuploader.fileupload.factory

/**
 * One suggestion: its text (the query it sends), its type (for example "algo", or a "deeplink"
 * kind) and, for a deeplink, the link it opens.
 */
class ImageSugItem(val text: String?, val type: String?, val url: String?) {

    /** The query a click sends: the text. */
    val query: String?
        get() = text

    /** The link a deeplink suggestion opens: the url. */
    val deeplink: String?
        get() = url
}
