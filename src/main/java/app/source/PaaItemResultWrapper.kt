package app.source

import com.bririlin.qc.isolate.service.paa.QcRecommendItem

/**
 * One PAA (suggested questions) result as a provider hands it on: which source made it, whether it
 * is usable, the scene it is for, its recommended items and show type, the greeting, and the
 * request's ids and message. Only source and valid are required; the rest default to null.
 * [tag] carries the session the result was made for; [status] and [hitType] say how a provider
 * came to it (e.g. "static" items, a cache hit) for its logs. [extra] is the pass-through the
 * new-user source's list carries, [paaUuid] the id that source gives its result.
 */
data class PaaItemResultWrapper(
    val source: String,
    val valid: Boolean,
    val scene: String? = null,
    val forceRefresh: String? = null,
    val paaData: List<QcRecommendItem>? = null,
    val showType: String? = null,
    val hiContent: QcHiContent? = null,
    val reqId: String? = null,
    val msg: String? = null,
    val sourceTag: String? = null,
    val tag: String? = null,
    val status: String? = null,
    val hitType: String? = null,
    val extra: String? = null,
    val paaUuid: String? = null,
)
