package params

import kotlinx.serialization.Serializable

/**
 * Request body of the session-data sync call: names the kind of sync to run, e.g. "utdid2ucid"
 * (move the device's tourist sessions to the logged-in user).
 */
@Serializable
data class UtdidParams(
    val type: String,
)
