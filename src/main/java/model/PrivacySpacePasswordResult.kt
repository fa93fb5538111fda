package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The data of the server's answer to a privacy space password check: whether the password
 * matched and, when it did, the token that opens the privacy space for this session.
 */
@Serializable
data class PrivacySpacePasswordResult(
    @SerialName("verified") val verified: Boolean = false,
    @SerialName("token") val token: String? = null,
)
