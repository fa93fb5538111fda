package com.bririlin.kmp_ai_studio.http

/** Names of the AI studio request trace: the span reported when the response arrives and its keys. */
object Config {
    const val AS_REQ_TRACE_NAME = "span_as_req2resp"

    object TraceHelper {
        const val TAG_RESP_CODE = "httpCode"
        const val TAG_REQ2RESP_START_TIME = "req2resp_start_time"
        const val TAG_REQ2RESP_END_TIME = "req2resp_end_time"
        const val TAG_REQ2RESP_DURATION = "ascost"
        const val TAG_ERROR_MSG = "errorMsg"
        const val TAG_IS_FINISH_SUCCEED = "is_finish_succeed"
        const val TAG_ERROR_CODE = "errorCode"
        const val SUCCESS_ERROR_CODE = "0"
    }
}
