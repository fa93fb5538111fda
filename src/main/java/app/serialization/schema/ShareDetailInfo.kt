package app.serialization.schema

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A created cloud drive share as the share API describes it: its pwd id and link, its title, the
 * passcode (empty for none) with the fixed text shown before and after a custom passcode, whether
 * the link is private (url_type 2, as CloudShareService.createShareTask sends it) and when it
 * expires.
 */
@Serializable
data class ShareDetailInfo(
    @SerialName("pwd_id")
    private val pwdId: String = "",
    @SerialName("share_url")
    private val shareUrl: String = "",
    private val title: String = "",
    private val passcode: String = "",
    @SerialName("url_type")
    private val urlType: Int = 1,
    @SerialName("passcode_prefix")
    private val passcodePrefix: String = "",
    @SerialName("passcode_suffix")
    private val passcodeSuffix: String = "",
    @SerialName("expire_info")
    private val expireInfo: ExpireInfo? = null,
) {
    /** When a share stops working. */
    @Serializable
    data class ExpireInfo(
        /** Expiry time in ms; 0 when it never expires. */
        @SerialName("expired_at")
        private val expiredAt: Long = 0L,
    ) {
        fun expiredAt(): Long = expiredAt
    }

    fun pwdId(): String = pwdId

    fun shareUrl(): String = shareUrl

    fun title(): String = title

    fun passcode(): String = passcode

    /** A private link (url_type 2) needs its passcode to be opened. */
    fun isPrivate(): Boolean = urlType == 2

    fun expireInfo(): ExpireInfo? = expireInfo

    fun getPasscodePrefix(): String = passcodePrefix

    fun getPasscodeSuffix(): String = passcodeSuffix
}
