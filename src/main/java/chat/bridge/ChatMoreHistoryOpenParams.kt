/*
 * Bundles a business type with a report map whose keys and values may be null.
 */
package chat.bridge

import com.alrivik.chat.config.BizType

data class ChatMoreHistoryOpenParams constructor(
    val biz: BizType,
    val reportBaseMap: Map<String?, String?>
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var tag: String? = null

    // Does not touch any state.
    fun notifyTagChanged(newTag: String?) {
    }
}
