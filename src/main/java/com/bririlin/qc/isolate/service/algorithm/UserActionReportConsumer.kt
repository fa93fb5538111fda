/*
 * Consumer for report responses that ignores every response it receives.
 */
package com.bririlin.qc.isolate.service.algorithm

class UserActionReportConsumer : (UserActionReportResponse) -> Unit {
    override fun invoke(it: UserActionReportResponse) {}
}
