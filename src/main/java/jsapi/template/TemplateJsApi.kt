/*
 * Handles JavaScript API calls for templates: it checks a caller's authorization through the JS
 * SDK bridge, asks for the main thread only for template.onInteractInfoUpdate, and hands each call
 * to the template bridge once a host exists. Each method and getter first offers its call to
 * surgeon$dispatch under a string id when the instrumentation API supports it, and returns that
 * result instead. ResultHolder hands out shared OK and invalid-parameter results with empty
 * messages.
 */
package jsapi.template

import app.template2.AiTemplateBridge
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JsSdkBridge
import host.HostHolder
import jsapi.JsApiCallback
import jsapi.JsApiHandler
import org.json.JSONObject

class TemplateJsApi : JsApiHandler {
    /**
     * The getters return the same companion constants on every call rather than new results,
     * unless id "2" or "1" dispatches.
     */
    class ResultHolder {
        val ok: JSApiResult
            get() {
                val okSg = `$surgeonFlag`
                if (InstrumentAPI.support(okSg, "2")) {
                    return okSg!!.`surgeon$dispatch`("2", arrayOf<kotlin.Any>(this)) as JSApiResult
                }
                return OK_RESULT
            }
        val invalidParam: JSApiResult
            get() {
                val invalidParamSg = `$surgeonFlag`
                if (InstrumentAPI.support(invalidParamSg, "1")) {
                    return invalidParamSg!!.`surgeon$dispatch`("1", arrayOf<kotlin.Any>(this)) as JSApiResult
                }
                return INVALID_PARAM_RESULT
            }

        companion object {
            @Transient
            private var `$surgeonFlag`: ISurgeon? = null
        }
    }

    override fun checkAuth(callerUrl: String, method: String?, authToken: String?): Boolean {
        val validateSG = `$surgeonFlag`
        if (InstrumentAPI.support(validateSG, "3")) {
            return validateSG!!.`surgeon$dispatch`("3", arrayOf<kotlin.Any?>(this, callerUrl, method, authToken)) as kotlin.Boolean
        }
        // The shared JsSdkBridge instance decides authorization from the caller URL, the method
        // name and the token.
        return JsSdkBridge.getInstance().verifyAuth(callerUrl, method, authToken)
    }

    override fun shouldInvokeInMainThread(method: String): Boolean {
        val shouldInvokeInMainThreadSG = `$surgeonFlag`
        return if (InstrumentAPI.support(
                shouldInvokeInMainThreadSG,
                "1"
            )
        ) shouldInvokeInMainThreadSG!!.`surgeon$dispatch`(
            "1",
            arrayOf<kotlin.Any>(this, method)
        ) as Boolean else "template.onInteractInfoUpdate" == method
    }

    override fun execute(
        method: String, args: JSONObject, callId: Int, callerUrl: String, callback: JsApiCallback
    ): String {
        val executeSG = `$surgeonFlag`
        if (InstrumentAPI.support(executeSG, "2")) {
            return executeSG!!.`surgeon$dispatch`(
                "2",
                arrayOf<kotlin.Any>(this, method, args, callId, callerUrl, callback)
            ) as String
        }
        // This throws NullPointerException when HostHolder has no host yet, so no call reaches the
        // template bridge without one.
        val host = HostHolder.instance.getHost()!!
        // the host has to provide its template handler before a call is dispatched: its JS API
        // register (app.aistudio.router.JsApiRegistrar), which registers these template APIs
        host.jsApiRegister
        return if (callback is JsApiCallback) {
            // The bridge's string is returned as is, with the method, arguments, call id, URL and
            // callback passed through unchanged.
            AiTemplateBridge.handleCall(method, args, callId, callerUrl, callback)
        } else {
            ""
        }
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        @JvmField
        val RESULT_HOLDER: ResultHolder = ResultHolder()
        /**
         * These constants are read only inside the ResultHolder getters, so building RESULT_HOLDER
         * first never sees them uninitialized.
         */
        private val INVALID_PARAM_RESULT: JSApiResult = JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "")
        private val OK_RESULT: JSApiResult = JSApiResult(JSApiResult.JsResultStatus.OK, "")
    }
}
