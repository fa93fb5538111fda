package com.alrivik.feature.relay

/**
 * Reports how long one relay API request took ([path], [costTime] in ms as text); the report is
 * the one CostReportTask sends.
 */
class ApiRequestTask(private val path: String?, private val costTime: String?) : Runnable {
    override fun run() {
        CostReportTask(path, costTime).run()
    }
}
