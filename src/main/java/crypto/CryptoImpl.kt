/*
 * A singleton Crypto that forwards each member to the Crypto service, which it looks up once.
 */
package crypto

object CryptoImpl : Crypto {
    /**
     * This runs on first access to CryptoImpl, so the service must be registered before then.
     */
    private val crypto = CryptoFactory.getCrypto()

    override val version: Int
        get() = crypto.version

    override val deviceId: String
        get() = crypto.deviceId

    override fun getToken(): String? {
        return crypto.getToken()
    }

    override fun encrypt(content: String, publicKey: String): String? {
        return crypto.encrypt(content, publicKey)
    }
}
