/*
 * Adds three signing headers to every request: the account session token, a timestamp-based code,
 * and a credential derived from that same code.
 */
package com.bririlin.kmp.kmp_clouddrive.net

import app.account2.AccountServiceImpl
import com.bririlin.kmp.base.net.AudioBinderInterface
import com.bririlin.kmp.base.utils.Clock2

public class WgSignHeaderProvider : AudioBinderInterface {
    override fun addHeaders(headers: MutableMap<String, String>) {
        // One vCode feeds both the header and getCredential so that they match; a null token or
        // credential becomes an empty string.
        val vCode = Clock2.get().timestamp().toString()
        val serviceImpl = AccountServiceImpl.instance
        headers.putAll(
            mapOf(
                "X-U-KPS-WG" to serviceImpl.getSessionToken().orEmpty(),
                "X-U-VCODE" to vCode,
                "X-U-SIGN-WG" to serviceImpl.getCredential(vCode).orEmpty()
            )
        )
    }
}
