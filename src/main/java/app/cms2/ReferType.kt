package app.cms2

import kotlinx.serialization.Serializable

/**
 * A way an uploaded reference image is used (e.g. "stylize": style reference): its type, which
 * is also its key, and the name shown.
 */
@Serializable
data class ReferType(
    var type: String? = null,
    var name: String? = null,
) {
    /** The key the reference is matched by, which is its type. */
    val key: String?
        get() = type
}
