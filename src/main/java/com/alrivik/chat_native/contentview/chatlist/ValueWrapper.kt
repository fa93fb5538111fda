package com.alrivik.chat_native.contentview.chatlist

/**
 * 存储某个属性值的一个容器
 */
sealed class ValueWrapper protected constructor(val value: Any?) {

    /**
     * All three wrappers hold null. Tell them apart by type or by identity with their single
     * instances, never by value.
     */
    class UnsetWrapper private constructor(value: Any?) : ValueWrapper(value) {
        /**
         * The private constructor makes this companion value the only instance.
         */
        companion object {
            val unsetValue = UnsetWrapper(null)
        }
    }

    class NullWrapper private constructor(value: Any?) : ValueWrapper(value) {
        companion object {
            val nullValue = NullWrapper(null)
        }
    }

    class EmptyWrapper private constructor(value: Any?) : ValueWrapper(value) {
        companion object {
            val empty = EmptyWrapper(null)
        }
    }
}
