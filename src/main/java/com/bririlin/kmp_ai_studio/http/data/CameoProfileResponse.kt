package com.bririlin.kmp_ai_studio.http.data

import cameo.http.data.ProfileItem
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * A page of cameo profiles. Depending on the API the profiles come as items or as profileList;
 * paging goes either by nextCursor / hasMore or by endId, with meta as the server's paging info.
 * A failed request is given as code -1 with the error message and no data.
 */
@Serializable
data class CameoProfileResponse(
    override val code: Int = -1,
    override val msg: String = "",
    override val data: Data? = null,
) : AIStudioResponse(), CameoResponse<CameoProfileResponse.Data> {
    @Serializable
    data class Data(
        var items: List<ProfileItem>? = null,
        val profileList: List<ProfileItem>? = null,
        val meta: JsonObject? = null,
        val endId: String? = null,
        val nextCursor: String? = null,
        val hasMore: Boolean? = null,
    ) {
        /** Makes items hold the profiles whichever field they came in. */
        fun prepareItems() {
            if (items == null) {
                items = profileList
            }
        }

        /** Keeps one entry per profile id, in order; entries without an id stay. */
        fun normalize() {
            val seen = HashSet<String>()
            items = items?.filter { item ->
                val id = item.cameoProfileId
                id.isNullOrEmpty() || seen.add(id)
            }
        }
    }
}
