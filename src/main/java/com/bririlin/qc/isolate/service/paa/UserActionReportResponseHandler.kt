/*
 * Takes a UserActionReportResponse, reads nothing from it, and returns Unit; the cast throws
 * ClassCastException for any other type.
 */
package com.bririlin.qc.isolate.service.paa

import com.bririlin.qc.isolate.service.algorithm.UserActionReportResponse
import functional.Callback2

class UserActionReportResponseHandler : Callback2<Any, Any?> {
    override fun invoke(p1: Any): Any? {
        (p1 as UserActionReportResponse)
        return Unit
    }
}
