/*
 * Fetches template details for the given ids in one note-list request and reports the result to
 * the optional callback, where code 0 means success.
 */
package com.alrivik.feature.searchpage.cms

import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.NoteListResponse
import kotlinx.coroutines.coroutineScope

private val GREEN_GUIDE_QUERY_TEMPLATE_DETAIL_MODULE = "304"

object MellaZoTemplateCmsModelHelper {
    suspend fun getTemplateDetailList(ids: List<String>?, requestCallBack: RequestCallBack<List<ASHomeGalbeTixData>>?): Unit = coroutineScope {
        // Ids are sent comma-joined, the last argument is the id count (0 for null ids), and a
        // null response falls back to an empty NoteListResponse.
        val responseFetch = AIStudioDataAPI.getNoteList(
            GREEN_GUIDE_QUERY_TEMPLATE_DETAIL_MODULE, null, ids?.joinToString(","), null, 0L, ids?.size ?: 0
        ) ?: NoteListResponse()
        if (responseFetch.code == 0) {
            // Missing data or items give the callback an empty list rather than null.
            requestCallBack?.onSuccess(responseFetch.data?.items ?: ArrayList())
        } else {
            requestCallBack?.onFailure(responseFetch.code, responseFetch.msg)
        }
    }
}
