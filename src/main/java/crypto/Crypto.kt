package crypto

/**
 * The crypto service the KMP code signs and encrypts its requests with: the SDK version and the
 * device id sent along, the user's token, and encryption of text with a public key. One instance
 * is registered with ServiceLocator at start-up; CryptoFactory looks it up and CryptoImpl delegates
 * to it.
 */
interface Crypto {
    val version: Int

    val deviceId: String

    fun getToken(): String?

    fun encrypt(content: String, publicKey: String): String?
}
