package app.clouddrive.api

import com.bririlin.kmp.kmp_clouddrive.net.WgSignHeaderProvider

/**
 * The headers of a signed cloud-drive request: the account token, the time code and the
 * signature of that time code (see [WgSignHeaderProvider]).
 */
object RequestHeaders {
    @JvmStatic
    fun create(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        WgSignHeaderProvider().addHeaders(headers)
        return headers
    }
}
