package sharedata

import kotlinx.serialization.Serializable

/**
 * The share card's "update" tab: the followed shares whose files changed ([pages]) and the page
 * meta, whose count tells whether the list grew or shrank since the last snapshot.
 */
@Serializable
data class ShareUpdateInfo(
    val pages: List<ShareFileItem>? = null,
    val meta: Meta? = null,
) {
    @Serializable
    data class Meta(
        val count: Int? = null,
    )
}
