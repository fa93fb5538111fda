/*
 * Wraps the list of per-task delete outcomes, read from the JSON array keyed "result".
 */
package com.alrivik.feature.aiagenttask.net

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AiAgentTaskDeleteResult {
    /**
     * The wire name stays the singular "result" even though the property is plural.
     */
    @JSONField(name = "result")
    var results: List<DeleteResult>? = null
}
