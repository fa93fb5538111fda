/*
 * Serializable wrapper around a nullable list of nullable response entries, with a string join
 * helper.
 */
package com.bririlin.qc.isolate.service.algorithm

import kotlinx.serialization.Serializable

@Serializable
data class QcPaaAlgResponseDataList(
    val result: List<QcPaaAlgResponseData?>? = null,
){
    /**
     * Entries are separated by semicolons, null entries print as "null", and a null list gives
     * "null".
     */
    fun joinResults(): String {
        return result?.joinToString(separator = ";", transform = { it.toString() })
            ?: "null"
    }
}
