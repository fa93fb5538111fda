package com.alrivik.chat.function

/**
 * A function offered for a picture: its action and text, logo and image, a value, the queries it
 * suggests, the page it opens (url) and the scene it was offered in.
 */
class FunctionItem {
    var action: String? = null
    var text: String? = null
    var logo: String? = null
    var image: String? = null
    var value: String? = null
    var queryList: MutableList<String>? = null
    var url: String? = null
    var scene: String? = null
}
