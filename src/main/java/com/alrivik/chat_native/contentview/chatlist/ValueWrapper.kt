package com.alrivik.chat_native.contentview.chatlist

/**
 * 存储某个属性值的一个容器
 */
sealed class ValueWrapper protected constructor(val value: Any?) {

    /**
     * Hands out a wrapper's shared instance, which holds null.
     */
    class Factory<T : ValueWrapper>(private val instance: T) {
        fun create(): T = instance
    }

    /**
     * Each kind wraps a value; its single shared instance ([unsetValue], [nullValue], [empty],
     * also given by its factory) holds null. Tell the kinds apart by type, never by value.
     */
    class UnsetWrapper(value: Any?) : ValueWrapper(value) {
        companion object {
            val unsetValue = UnsetWrapper(null)
            val factory = Factory(unsetValue)
        }
    }

    class NullWrapper(value: Any?) : ValueWrapper(value) {
        companion object {
            val nullValue = NullWrapper(null)
            val factory = Factory(nullValue)
        }
    }

    class EmptyWrapper(value: Any?) : ValueWrapper(value) {
        companion object {
            val empty = EmptyWrapper(null)
            val factory = Factory(empty)
        }
    }
}
