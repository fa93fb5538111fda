/*
 * Fetches retouch guide resources from the remote API in a coroutine, reports the result code,
 * message and editor data to an optional callback on the main dispatcher, and keeps the returned
 * guide areas both in memory and as JSON in zone cache storage. getGuideAreas serves the in-memory
 * list and falls back to decoding the stored JSON when that list is empty.
 */
package com.bririlin.kmp_ai_studio.zone.retouch.data

import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesData
import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import mi.JsonCodec
import storage.CacheStorageType

class RetouchGuideCacheManager(private val scope: CoroutineScope) {
    /**
     * Empty means either nothing has been loaded yet or the last fetch returned no areas; either
     * way getGuideAreas will try storage.
     */
    private var guideAreas: List<RetouchGuidesData.RetouchGuideArea> = emptyList()

    private fun cacheGuideAreas(_guideAreas: List<RetouchGuidesData.RetouchGuideArea>) {
        // Memory is set before encoding, so a failed storage write still leaves the new areas
        // readable from this instance.
        this.guideAreas = _guideAreas
        try {
            val guideAreasString = JsonCodec.json().encodeToString(ListSerializer(RetouchGuidesData.RetouchGuideArea.serializer()), _guideAreas)
            CacheStorageType.ZONE.put("ZONE_RETOUCH_GUIDE_AREAS_CACHE", guideAreasString)
        } catch (e: Exception) {
            // a failed cache write only loses the persisted copy
        }
    }

    fun getAndUpdateResourceWith(resourceCode: String?, completion: ((Int, String?, RetouchGuidesData.EditorData?) -> Unit)?) {
        scope.launch {
            var code: Int = 0
            var msg: String? = null
            var editorData: RetouchGuidesData.EditorData? = null
            try {
                val resp: RetouchGuidesResponse = retouchGuideResource(AIStudioDataAPI, resourceCode)
                code = resp.code
                msg = resp.msg
                editorData = resp.data?.editor
                // A missing data or guideAreas becomes an empty list, which still overwrites
                // previously cached areas in memory and storage.
                val _guideAreas = resp.data?.guideAreas ?: emptyList()
                cacheGuideAreas(_guideAreas)
            } catch (e: Exception) {
                // -1 marks any exception from the request or caching; editorData then stays null.
                code = -1
                msg = "${e.message}"
            } finally {
                // Running in finally makes the callback fire once on both success and failure
                // paths.
                completion?.let { _completion ->
                    withContext(Dispatchers.Main) {
                        _completion(code, msg, editorData)
                    }
                }
            }
        }
    }

    fun getGuideAreas(): List<RetouchGuidesData.RetouchGuideArea> {
        // Storage is re-read on every call while the list stays empty, including when the stored
        // list itself is empty.
        if (guideAreas.isEmpty()) {
            try {
                val guideAreasString = CacheStorageType.ZONE.get("ZONE_RETOUCH_GUIDE_AREAS_CACHE")
                val temp = JsonCodec.json().decodeFromString(ListSerializer(RetouchGuidesData.RetouchGuideArea.serializer()), guideAreasString)
                guideAreas = temp
            } catch (e: Exception) {
                // missing or unreadable cache leaves the list empty
            }
        }
        return guideAreas
    }
}
