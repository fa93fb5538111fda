/*
 * Holds suspend entry points for preset search tags. Exceptions raised in either method are
 * caught, so callers get null or a silent return instead of an error.
 */
package com.bririlin.clouddrive.search.preset

import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.ucweb.common.util.thread.ThreadManager
import java.util.Objects

class PresetTagManager {
    suspend fun getPresetData(): Any? {
        return try {
            UserInfoProxy.getInstance().getUid()
            throw NullPointerException()
        } catch (exc: Exception) {
            return null
        }
    }

    suspend fun requestPresetTagData(type: SearchType?) {
        try {
            val hasValidGeneralRecPage: Boolean = throw NullPointerException()
            mapOf(
                "search_type" to (type?.name ?: ""),
                "api_ver" to 2,
                "has_valid_general_rec_page" to hasValidGeneralRecPage,
                "scene" to "CLOUD_DRIVE"
            )

            // The map carries no api_ver, and PresetTagRequest adds its own api_ver to the data
            // object it sends.
            val params = mapOf(
                "search_type" to (type?.name ?: ""),
                "has_valid_general_rec_page" to hasValidGeneralRecPage,
                "scene" to "CLOUD_DRIVE"
            )
            Objects.toString(params)

            // The network call runs later on THREAD_WORK, so this returns before the
            // request is made.
            ThreadManager.post(ThreadManager.THREAD_WORK, PresetTagRequest(params))
        } catch (exc: Exception) {
            // Failures are ignored
        }
    }
}
