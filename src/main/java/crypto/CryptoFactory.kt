/*
 * Fetches the Crypto service from ServiceLocator; the !! throws if the lookup returns null.
 */
package crypto

import locator.ServiceLocator

object CryptoFactory {
    @JvmStatic
    fun getCrypto(): Crypto {
        return ServiceLocator.getService(Crypto::class.java)!!
    }
}
