package app.source

import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.qc.isolate.service.paa.QcRecommendItem
import paamodel.PaaFetchConfig

/**
 * The chat's source of suggested questions (PAA) as the session pages ask it: a list is fetched
 * for a request and delivered through the callback, items the page changed are handed back, and
 * [reset] drops what the providers hold.
 */
interface PaaProvider {

    fun fetchPaaList(fetchConfig: PaaFetchConfig, callback: ValueCallback2<PaaItemResultWrapper>)

    fun reset()

    fun updateItems(data: PaaItemResultWrapper, list: List<QcRecommendItem>?)

    fun updateItem(data: PaaItemResultWrapper, item: QcRecommendItem)
}
