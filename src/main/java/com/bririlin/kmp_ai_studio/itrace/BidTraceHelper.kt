package com.bririlin.kmp_ai_studio.itrace

/**
 * Makes the trace ids of business requests. The business the requests belong to is part of every
 * id, so the traces of one business can be told from those of another.
 */
interface BidTraceHelper {

    /** The businesses whose requests are traced. */
    enum class BusinessType(val code: String) {
        Quark("quark"),
    }

    /** Sets the business the following ids are made for. */
    fun setBusinessType(type: BusinessType)

    /** A new trace id for a request of [type]. */
    fun generateTraceId(type: BusinessType): String
}
