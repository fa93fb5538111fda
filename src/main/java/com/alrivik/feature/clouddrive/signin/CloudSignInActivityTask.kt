/*
 * Parses a sign-in activity task from a JSON object into a mutable holder. fromJson reads the id
 * (falling back to tid), the scene, the pass-through ext data, the module code, the completion
 * type, the state and the target, and gives each loosely typed value a default when it is absent
 * or unusable. stateOf turns a number, a numeric string or an enum-like name into an int code.
 * isCompleted treats codes 1, 2, 3, 4 and 7 as final. ext is converted recursively into plain maps
 * and lists, so callers never hold org.json objects.
 */
package com.alrivik.feature.clouddrive.signin

import androidx.annotation.Keep
import org.json.JSONArray
import org.json.JSONObject

/**
 * 云签到活动任务数据结构。
 */
@Keep
class CloudSignInActivityTask {

    /** 任务 id，来源于 `id` 或 `tid`。 */
    var taskId: Int = INVALID_TASK_ID

    /** 原始 scene 标识，取自 `ext.type`，为空时取 `type`，如 `app_watch_video_30s`。 */
    var rawScene: String = ""

    /** `ext` 字段下的透传数据。 */
    var ext: Map<String, Any?> = emptyMap()
        /**
         * Only fromJson assigns ext; other code can read it but cannot replace it.
         */
        private set

    /** 任务所属模块 code。 */
    var moduleCode: String = ""

    /** `completeType`，默认为 `complete`。 */
    var completeType: String = TRIGGER_TYPE_COMPLETE

    /** 远端返回的任务状态码，例如 0/3/4。 */
    var state: Int = 0

    /** 目标值，缺省或非正数时为 [DEFAULT_TARGET]。 */
    var target: Int = DEFAULT_TARGET

    /**
     * 任务是否已经完成或领取。
     *
     * 终态：
     * - 1: Completed
     * - 2: Rewarded
     * - 3: Repeat
     * - 4: OverLimit
     * - 7: End
     */
    val isCompleted: Boolean
        get() = state == 1 || state == 2 || state == 3 || state == 4 || state == 7

    companion object {
        const val TRIGGER_TYPE_COMPLETE = "complete"
        const val DEFAULT_TARGET = 1
        const val INVALID_TASK_ID = -1

        /** 清洗状态码：支持数字或字符串枚举名，未知返回 0。 */
        @JvmStatic
        fun stateOf(value: Any?): Int {
            // Examples: 4 gives 4, " 3 " gives 3 after trimming, "OverLimit" gives 4, 2.9 gives 2
            // through toInt truncation, and null or a Boolean gives 0. Unknown names give 0, the
            // same code as "InProgress".
            return when (value) {
                is Number -> value.toInt()
                is String -> {
                    val normalized = value.trim()
                    // A numeric string wins before any name is matched, and the name match is
                    // case-sensitive, so "overlimit" yields 0.
                    normalized.toIntOrNull() ?: when (normalized) {
                        "Completed" -> 1
                        "Rewarded" -> 2
                        "Repeat" -> 3
                        "OverLimit" -> 4
                        "End" -> 7
                        "Waiting" -> 8
                        "RewardedFail" -> 6
                        "InProgress" -> 0
                        "NotBegin" -> 5
                        else -> 0
                    }
                }
                else -> 0
            }
        }

        /** 由 JSONObject 解析活动任务，obj 为空时返回 null。*/
        @JvmStatic
        fun fromJson(obj: JSONObject?): CloudSignInActivityTask? {
            obj ?: return null
            val task = CloudSignInActivityTask()
            // A missing id, an unparseable id or an explicit -1 all fall back to tid. For example,
            // {"id":"x","tid":12} gives 12.
            task.taskId = intOrDefault(obj.opt("id"), -1)
            if (task.taskId == -1) {
                task.taskId = intOrDefault(obj.opt("tid"), -1)
            }
            val ext = obj.optJSONObject("ext")
            task.ext = jsonToMap(ext)
            val typeObj = ext?.opt("type")
            // A non-string ext.type, such as a number, counts as empty, so the top-level type is
            // used instead.
            val type = typeObj as? String ?: ""
            task.rawScene = type.ifEmpty {
                obj.opt("type") as? String ?: ""
            }
            task.moduleCode = obj.opt("moduleCode") as? String ?: ""
            (obj.opt("completeType") as? String)?.takeIf { it.isNotEmpty() }?.let { task.completeType = it }
            task.state = stateOf(obj.opt("state"))
            val targetObj = obj.opt("target")
            val parsedTarget = when (targetObj) {
                is Number -> targetObj.toInt()
                is String -> targetObj.trim().toIntOrNull()
                else -> null
            }
            // Examples: "5" gives 5, 3.7 gives 3, and 0, "-2" or "abc" gives DEFAULT_TARGET (1).
            task.target = parsedTarget?.takeIf { it > 0 } ?: DEFAULT_TARGET
            return task
        }

        /** 数字或数字字符串转为 Int，无法解析时返回 [default]。 */
        private fun intOrDefault(value: Any?, default: Int): Int {
            // A Number is truncated, so 12.9 gives 12; a blank or non-numeric string gives
            // default.
            return when (value) {
                is Number -> value.toInt()
                is String -> value.trim().toIntOrNull() ?: default
                else -> default
            }
        }

        /** 将 JSONObject 递归转为有序 Map，obj 为空时返回空 Map。 */
        private fun jsonToMap(obj: JSONObject?): Map<String, Any?> {
            if (obj == null) {
                return emptyMap()
            }
            // LinkedHashMap keeps the keys in the order that keys() yields them.
            val map = LinkedHashMap<String, Any?>()
            val keys = obj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                map[key] = normalizeValue(obj.opt(key))
            }
            return map
        }

        /** JSON 值转为普通类型：对象转 Map，数组转 List，其他非基础类型转字符串。 */
        private fun normalizeValue(value: Any?): Any? {
            return when {
                // JSONObject.NULL becomes a real null, so map values never carry the org.json
                // sentinel.
                value == null || value == JSONObject.NULL -> null
                value is JSONObject -> jsonToMap(value)
                value is JSONArray -> {
                    val list = ArrayList<Any?>(value.length())
                    for (i in 0 until value.length()) {
                        list.add(normalizeValue(value.opt(i)))
                    }
                    list
                }
                value is String || value is Number || value is Boolean -> value
                else -> value.toString()
            }
        }
    }
}
