/*
 * Exposes a ChatNode subtype's Class object through a read-only modelClass property.
 */
package chat.list.support

import com.alrivik.chat_native.contentview.chatlist.ChatNode

open class ModelClassHolder<T : ChatNode>(
    private val clazz: Class<T>
) {
    val modelClass: Class<T>
        get() = clazz
}
