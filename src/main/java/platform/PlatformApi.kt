package platform

import crypto.CryptoUtil
import com.bririlin.qc.utils.toUserInfoOrDefault

/**
 * The host facts the chat core's key cache reads: the current user's id and the digest that
 * turns a user and biz pair into a key.
 */
class PlatformApi private constructor() {

    /** The MD5 of [text] in lowercase hex. */
    fun hash(text: String): String = CryptoUtil.md5Hex(text)

    /** The signed-in account's uid, or the device id while nobody is logged in. */
    fun getUserId(): String = toUserInfoOrDefault(null).getUuid()

    companion object {
        private val instance = PlatformApi()

        @JvmStatic
        fun getInstance(): PlatformApi = instance
    }
}
