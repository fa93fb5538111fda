package app.functions

import com.bririlin.browser.unet.SignRequestData

/**
 * Stand-in for the Baxia security SDK's request signer. Without the SDK nothing is signed: every
 * request gets a failed result and no headers, so callers send it unsigned.
 */
class BaxiaSigner {

    class SignResult(val success: Boolean, val signHeaders: Map<String, String>?, val errorMessage: String?)

    fun sign(request: SignRequestData): SignResult = SignResult(false, null, "baxia signer unavailable")
}
