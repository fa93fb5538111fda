/*
 * Pairs a request id with a list position as a value type. Equality and hash use both fields, and
 * hasReqId treats a null or zero-length id as absent.
 */
package com.alrivik.chat_native.edit

import android.text.TextUtils

/**
 * id和在列表中的位置
 */
class SelectData(val reqId: String?, val position: Int) {
    fun hasReqId(): Boolean {
        return !TextUtils.isEmpty(reqId)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectData) {
            return false
        }
        return reqId == other.reqId && position == other.position
    }

    override fun hashCode(): Int {
        // For example, a null reqId at position 2 hashes to 0 * 31 + 2 = 2.
        return (reqId?.hashCode() ?: 0) * 31 + position
    }

    override fun toString(): String {
        return "SelectData(reqid=$reqId, position=$position)"
    }
}
