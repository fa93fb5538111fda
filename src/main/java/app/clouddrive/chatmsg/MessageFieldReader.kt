/*
 * Reads typed fields of a chat message from the "custom_extra" object inside its JSON content.
 * Every public getter first goes through getCustomExtra, which turns a null, non-object or missing
 * extra into an empty object, so an absent field yields 0, null or an empty list rather than an
 * error. Object fields are decoded with the shared JsonCodec configuration into ChatUser or
 * FileModel. Only getRecallMsgId also looks at the top level of the content.
 */
package app.clouddrive.chatmsg

import codec.JsonCodec
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import kotlinx.serialization.json.*
import app.serialization.schema.ChatUser

object MessageFieldReader {
    fun getInvitee(content: JsonElement?): ChatUser? {
        // Returns null when "invitee" exists but is not an object; a mismatching object can still
        // make decoding throw.
        return content?.getCustomExtra()?.get("invitee")?.let {
            val userMap = it as? JsonObject ?: return null
            JsonCodec.json().decodeFromJsonElement(
                deserializer = ChatUser.serializer(),
                element = userMap
            )
        }
    }

    fun getJoinType(content: JsonElement?): Int {
        // intOrNull gives null for non-integer text such as "abc", so the result falls back to 0;
        // a field that is an object or array makes jsonPrimitive throw instead.
        return content?.getCustomExtra()?.get("join_type")?.jsonPrimitive?.intOrNull ?: 0
    }

    fun getLeaveType(content: JsonElement?): Int {
        return content?.getCustomExtra()?.get("leave_type")?.jsonPrimitive?.intOrNull ?: 0
    }

    fun getName(content: JsonElement?): String? {
        return content?.getCustomExtra()?.get("name")?.jsonPrimitive?.contentOrNull
    }

    fun getOpType(content: JsonElement?): Int {
        return content?.getCustomExtra()?.get("op_type")?.jsonPrimitive?.intOrNull ?: 0
    }

    fun getRecallMsgId(content: JsonElement?): String? {
        // The let block runs for any non-null content, because getCustomExtra never returns null.
        content?.getCustomExtra()?.let {
            // "recall_msg" is read from the top level, "recall_msg_id" from custom_extra
            if (content is JsonObject && content["recall_msg"] is JsonObject) {
                return (content["recall_msg"] as JsonObject)["store_msg_id"]?.jsonPrimitive?.contentOrNull
            }
            return it["recall_msg_id"]?.jsonPrimitive?.contentOrNull
        }
        return null
    }

    fun getFile(content: JsonElement?, key: String?): FileModel? {
        return content?.getCustomExtra()?.get("file")?.let {
            val userMap =
                it as? JsonObject ?: return null
            val fileMap = userMap.toMap().toMutableMap()
            JsonCodec.json().decodeFromJsonElement(
                deserializer = FileModel.serializer(),
                element = userMap
            )
        }
    }

    fun getSendUser(content: JsonElement?): ChatUser? {
        return content?.getCustomExtra()?.get("send_user")?.let {
            val userMap = it as? JsonObject ?: return null
            JsonCodec.json().decodeFromJsonElement(
                deserializer = ChatUser.serializer(),
                element = userMap
            )
        }
    }

    fun getTopLayerFileList(content: JsonElement?, key: String?): List<FileModel> {
        return content?.getCustomExtra()?.get("top_layer_file_list")?.let {
            // A "top_layer_file_list" that is not an array gives an empty list, and array entries
            // that are not objects are dropped by mapNotNull.
            val userMap = it as? JsonArray ?: return emptyList()
            userMap.mapNotNull {
                val fileMap =
                    it as? JsonObject ?: return@mapNotNull null
                JsonCodec.json().decodeFromJsonElement(
                    deserializer = FileModel.serializer(),
                    element = fileMap
                )
            }
        } ?: emptyList()
    }

    fun getType(content: JsonElement?): Int {
        return content?.getCustomExtra()?.get("type")?.jsonPrimitive?.intOrNull ?: 0
    }

    fun getUser(content: JsonElement?): ChatUser? {
        return content?.getCustomExtra()?.get("user")?.let {
            val userMap = it as? JsonObject ?: return null
            JsonCodec.json().decodeFromJsonElement(
                deserializer = ChatUser.serializer(),
                element = userMap
            )
        }
    }

    /**
     * Never returns null; a "custom_extra" that is present but not an object is treated the same
     * as a missing one.
     */
    private fun JsonElement?.getCustomExtra(): JsonObject {
        if (this == null) {
            return JsonObject(emptyMap())
        } else if (this is JsonObject) {
            val customExtra = this.get("custom_extra") as? JsonObject
            if (customExtra != null) {
                return customExtra
            }
        }
        return JsonObject(emptyMap())
    }
}
