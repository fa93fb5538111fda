package com.bririlin.kmp_ai_studio.itrace

import java.util.UUID

/**
 * The [BidTraceHelper] the app uses: an id is the business code followed by a random 32-digit
 * hex number, e.g. "quark_3f2a...".
 */
class ErrorHandler : BidTraceHelper {

    @Volatile
    private var businessType: BidTraceHelper.BusinessType = BidTraceHelper.BusinessType.Quark

    override fun setBusinessType(type: BidTraceHelper.BusinessType) {
        businessType = type
    }

    override fun generateTraceId(type: BidTraceHelper.BusinessType): String {
        businessType = type
        return "${type.code}_${UUID.randomUUID().toString().replace("-", "")}"
    }

    /** A new trace id for the business set last. */
    fun generateTraceId(): String = generateTraceId(businessType)
}
