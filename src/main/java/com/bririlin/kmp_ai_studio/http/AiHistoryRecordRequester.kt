/*
 * Asks the server for history records by ID and passes the raw reply to RecordParseCallback, which
 * turns it into a typed list response for the caller's callback.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.bean.AiHistoryData
import com.bririlin.kmp_ai_studio.home.net.ASHomeRequester
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeResponse
import app.bridge4.RequestIdGenerator

object AiHistoryRecordRequester {
    fun queryRecords(
            requestId: String?,
            recordIds: List<String>,
            back: RequestCallBack<ASHomeResponse<MutableList<AiHistoryData>>>?
    ) {
        // A null or empty requestId is replaced with a freshly generated one, so every call
        // carries an ID.
        val id = if (requestId.isNullOrEmpty()) RequestIdGenerator.generate() else requestId
        val params = linkedMapOf<String, Any>("recordIds" to recordIds)

        ASHomeRequester.requestAsyncJson(
                id,
                ASHomeRequester.getHost(),
                "/api/app/image/v1/record",
                params,
                RecordParseCallback(back)
        )
    }
}
