package app.security

import android.util.Base64
import app.account2.AccountServiceImpl
import com.alrivik.business.stat.UtdidHelper
import com.alrivik.config.SoftInfo
import crypto.Crypto
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * The host's [Crypto] for the shared code: the app's version code and device id, the signed-in
 * account's session token, and RSA encryption of text under a Base64 X.509 public key (PKCS#1
 * padding, the result in Base64). Encryption answers null when the key or the text does not fit.
 */
class RsaSecurityProvider : Crypto {

    override val version: Int
        get() = SoftInfo.getVersionCode()

    override val deviceId: String
        get() = UtdidHelper.getUtdid() ?: ""

    override fun getToken(): String? = AccountServiceImpl.getSessionToken()

    override fun encrypt(content: String, publicKey: String): String? {
        return try {
            val keyBytes = Base64.decode(publicKey, Base64.DEFAULT)
            val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(keyBytes))
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            Base64.encodeToString(cipher.doFinal(content.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        } catch (e: Exception) {
            null
        }
    }
}
