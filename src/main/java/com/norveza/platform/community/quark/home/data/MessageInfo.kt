/*
 * Holds one message's display parts: text, text prefix, photo URLs and type.
 */
package com.norveza.platform.community.quark.home.data

import androidx.annotation.Keep

@Keep
class MessageInfo {
    var photoUrls: MutableList<String>? = null
    var showText: String? = null
    var textPrefix: String? = null
    var type: String? = null
}
