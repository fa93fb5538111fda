package cameo

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * 扮演提示词：服务端下发的提示词 JSON（id 与文案），以及按分身填好的提示词文本。
 */
data class LorvaRel(
    val id: String = "",
    val content: String = "",
) {
    fun getPromptText(): String = content

    companion object {
        /** The prompt last saved by [savePrompt], with the roles that go with it. */
        @Volatile
        var savedPrompt: Pair<LorvaRel, List<CameoRole>>? = null
            private set

        private fun JsonObject.text(key: String): String =
            (this[key] as? JsonPrimitive)?.content.orEmpty()

        /** A missing id or content becomes an empty string. */
        fun from(json: JsonObject): LorvaRel = LorvaRel(json.text("id"), json.text("content"))

        fun fromPromptInfo(json: JsonObject): LorvaRel = from(json)

        fun fromPromptData(json: JsonObject): LorvaRel = from(json)

        /**
         * Fills each "{cameoProfileId}" placeholder of [template] with that profile's nickname; a
         * null template gives null.
         */
        fun buildPrompt(template: String?, profiles: List<Pair<String, String>>?): String? {
            var result = template ?: return null
            profiles?.forEach { (profileId, nickName) ->
                if (profileId.isNotEmpty()) result = result.replace("{$profileId}", nickName)
            }
            return result
        }

        /** Keeps the order of [roles]; a later role with the same profile id as an earlier one is dropped. */
        fun mergeRoles(prompt: LorvaRel, roles: List<CameoRole>): List<CameoRole> {
            val seen = HashSet<String>()
            return roles.filter { it.cameoProfileId.isEmpty() || seen.add(it.cameoProfileId) }
        }

        fun savePrompt(prompt: LorvaRel, roles: List<CameoRole>) {
            savedPrompt = prompt to roles
        }
    }
}
