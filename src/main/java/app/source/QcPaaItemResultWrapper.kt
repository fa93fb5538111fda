/*
 * Carries the outcome of one item lookup. Only the source and a validity flag are required; the
 * other fields, including item data, message and session id, default to null.
 */
package app.source

import com.bririlin.qc.isolate.service.algorithm.PaaItem2

/**
 * As a data class, equality, hashing and copy cover all twelve constructor fields.
 */
data class QcPaaItemResultWrapper(val source: String,
                                 val valid: Boolean,
                                 val scene: String? = null,
                                 val cacheFrom: String? = null,
                                 val forceRefresh: String? = null,
                                 val paaData: List<PaaItem2>? = null,
                                 val showType: String? = null,
                                 val hiContent: QcHiContent? = null,
                                 val reqId: String? = null,
                                 val msg: String?=null,
                                 val tag:String? = null,
                                 val requestSessionId: String? = null,
)
