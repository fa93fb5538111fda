/*
 * Implements AiAccountService for AI chat by forwarding account queries to AccountManager, the
 * Quark AI flag to QuarkAiAuthorizeUtil and the page id to StatHelper2. Every method first asks
 * InstrumentAPI.support whether the static hook claims its own string id; if so, the call and its
 * arguments go to surgeon$dispatch and the local body is skipped. The only multi-step flow is
 * checkQuarkAiPermission. It may open the authorization dialog, then passes the dialog's JS result
 * to deliverJsApiResult, which turns it into the ApiResult handed to finish. The class keeps no
 * instance state.
 */
package com.alrivik.feature.aichat

import app.bridge.AgreementInfo
import aiaccount.AiAccountService
import app.bridge.ApiResult
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp.base.utils.ResultCallback
import com.alrivik.business.stat.StatHelper2
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.quarkai.QuarkAiAuthDialogHelper
import com.alrivik.feature.quarkai.QuarkAiAuthorizeUtil
import com.uc.base.jssdk.JSApiResult
import org.json.JSONObject

class AiAccountBridge : AiAccountService {

    override fun isLoggedIn(): Boolean {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "1")) {
            return AccountManager.getInstance().isLoggedIn()
        } else {
            return instrument!!.`surgeon$dispatch`("1", arrayOf(this)) as Boolean
        }
    }

    override fun getSessionToken(): String? {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "2")) {
            return AccountManager.getInstance().getSessionToken()
        } else {
            return instrument!!.`surgeon$dispatch`("2", arrayOf(this)) as String?
        }
    }

    override fun getUid(): String? {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "4")) {
            return AccountManager.getInstance().getUid()
        } else {
            return instrument!!.`surgeon$dispatch`("4", arrayOf(this)) as String?
        }
    }

    override fun getCredential(vCode: String): String? {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "3")) {
            return AccountManager.getInstance().getCredential(vCode)
        } else {
            return instrument!!.`surgeon$dispatch`("3", arrayOf(this, vCode)) as String?
        }
    }

    override fun isQuarkAiEnabled(): Boolean {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "6")) {
            // Reads the locally stored flag, not the account's isAiAuthorized() that
            // checkQuarkAiPermission consults, so the two are separate sources of truth.
            return QuarkAiAuthorizeUtil.isAuthorized()
        } else {
            return instrument!!.`surgeon$dispatch`("6", arrayOf(this)) as Boolean
        }
    }

    override fun resetQuarkAiState() {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "8")) {
            // Clears only the local flag; no callback runs and the account info is untouched.
            QuarkAiAuthorizeUtil.setAuthorized(false)
        } else {
            instrument!!.`surgeon$dispatch`("8", arrayOf(this))
        }
    }

    override fun enableQuarkAiAndFinish(finish: ResultCallback<ApiResult>) {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "7")) {
            // The flag is set before finish runs, so code inside the callback already sees
            // isQuarkAiEnabled() return true unless a hook claims id "6".
            QuarkAiAuthorizeUtil.setAuthorized(true)
            finish.onReceiveValue(ApiResult(0, "success"))
        } else {
            instrument!!.`surgeon$dispatch`("7", arrayOf(this, finish))
        }
    }

    override fun getAgreementInfo(): AgreementInfo {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "10")) {
            // Without a hook this falls back to the AiAccountService default implementation, as
            // checkLoginAndRun does below.
            return super.getAgreementInfo()
        } else {
            return instrument!!.`surgeon$dispatch`("10", arrayOf(this)) as AgreementInfo
        }
    }

    override fun checkLoginAndRun(before: ResultCallback<Boolean>?, finish: ResultCallback<ApiResult>) {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "11")) {
            super.checkLoginAndRun(before, finish)
        } else {
            instrument!!.`surgeon$dispatch`("11", arrayOf(this, before, finish))
        }
    }

    override fun getStatPageId(): String? {
        val instrument = `$surgeonFlag`
        if (!InstrumentAPI.support(instrument, "5")) {
            return StatHelper2.getPageId()
        } else {
            return instrument!!.`surgeon$dispatch`("5", arrayOf(this)) as String?
        }
    }

    override fun checkQuarkAiPermission(before: ResultCallback<Boolean>?, finish: ResultCallback<ApiResult>) {
        val instrument = `$surgeonFlag`
        // The check is inverted with an early return, but the effect matches the other methods: a
        // claimed id "9" skips the whole flow below.
        if (InstrumentAPI.support(instrument, "9")) {
            instrument!!.`surgeon$dispatch`("9", arrayOf(this, before, finish))
            return
        }
        // Calls AccountManager directly rather than isLoggedIn(), so a hook on id "1" does not
        // change this decision; a logged-out user gets before(true) and falls through to the
        // dialog.
        if (!AccountManager.getInstance().isLoggedIn()) {
            if (before != null) {
                before.onReceiveValue(true)
            }
        } else {
            val account = AccountManager.getInstance().getAccountInfo()
            // Trace: logged in and authorized gives before(false), then finish(0, "success"), and
            // no dialog. Logged in with null account info or no AI authorization gives
            // before(true), then the dialog. A null before is skipped.
            if (account != null && account.isAiAuthorized()) {
                if (before != null) {
                    before.onReceiveValue(false)
                }
                finish.onReceiveValue(ApiResult(0, "success"))
                return
            } else if (before != null) {
                before.onReceiveValue(true)
            }
        }
        // Reached on both paths that need authorization; finish is called only when the dialog
        // helper calls back.
        QuarkAiAuthDialogHelper.requestAuthorization { jsResult ->
            deliverJsApiResult(this, finish, jsResult)
        }
    }

    companion object {
        // Hot-patch hook, looked up by name by the surgeon instrumentation.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        /**
         * Takes the bridge only so it can pass it to the hook. Example: {"code":0,"msg":"ok"}
         * gives ApiResult(0, "ok"), and {"msg":"no"} gives code -4 because "code" is missing. Text
         * that is not a JSON object makes JSONObject throw, and the catch gives -4 with the
         * exception message, so finish is still called.
         */
        fun deliverJsApiResult(bridge: AiAccountBridge, finish: ResultCallback<ApiResult>, result: JSApiResult) {
            val instrument = `$surgeonFlag`
            if (!InstrumentAPI.support(instrument, "12")) {
                val apiResult = try {
                    val json = JSONObject(result.getResult())
                    ApiResult(json.optInt("code", -4), json.optString("msg"))
                } catch (e: Throwable) {
                    ApiResult(-4, e.message)
                }
                finish.onReceiveValue(apiResult)
            } else {
                instrument!!.`surgeon$dispatch`("12", arrayOf(bridge, finish, result))
            }
        }
    }
}
