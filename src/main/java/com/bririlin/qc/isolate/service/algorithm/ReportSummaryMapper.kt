/*
 * Builds an underscore-joined report string from the session id, recommendation count, expiry and
 * first recommendation.
 */
package com.bririlin.qc.isolate.service.algorithm

class ReportSummaryMapper : Function1<QcPaaAlgResponseData?, String> {
    override fun invoke(data: QcPaaAlgResponseData?): String {
        // 通过回调结果获得到之后要进行的上报数据
        val reply = data?.sessionId
        val size = data?.recommend?.size
        val exp = data?.expiredTs
        val recommendSeries =
            data?.recommend?.take(1)?.joinToString(",", transform = ShortStringMapper())
        // A null input yields "null_null_null_null", because each null part is interpolated as
        // text.
        return "${reply}_${size}_${exp}_${recommendSeries}"
    }
}
