package com.bririlin.qc.net.task.session

import com.bririlin.qc.net.task.session.model.SessionListResponse
import functional.Callback2

/**
 * 将所有参数原样传给 [QuerySessionTask] 的会话查询任务。
 */
class DefaultQuerySessionTask(
    system: String,
    func: String,
    sort: String,
    page: Int?,
    pageSize: Boolean?,
    row: Int?,
    bizCode : String,
    appinfos : MutableList<String>?,
    queryCode: String?,
    queryInfo : String?,
    queryCodeFlag: Boolean,
    inputFlag: Boolean,
    errorSwitch: MutableList<String>,
    onlyVecSearch : Boolean,
    extractReason: String?,
    callback: Callback2<SessionListResponse, Unit>
): QuerySessionTask(system, func, sort, page, pageSize, row, bizCode,appinfos, queryCode,queryInfo,queryCodeFlag,inputFlag,errorSwitch,onlyVecSearch,
    extractReason,  callback) {

}
