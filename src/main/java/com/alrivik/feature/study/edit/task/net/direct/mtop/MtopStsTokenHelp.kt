/*
 * Obtains and caches two credentials from mtop endpoints: an OSS STS key (access id, secret,
 * expiry duration and security token) and a separate token string. Callers reach the shared
 * instance through getHelper() and call getStsKeyObservable or getTokenObservable, which return
 * the cached value when it is usable and otherwise run the network request. start() triggers both
 * fetches once, if the remote switch allows it. A successful key fetch schedules its own next
 * refresh on the main looper shortly before expiry, while the token is kept in memory and also
 * persisted to preferences as a fallback. Successes and failures are reported as custom tracking
 * events.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.uc.sdk.cms.CMSService
import com.alrivik.base.rxutils.RxCustomException
import com.alrivik.business.stat.PageTracker
import com.alrivik.feature.study.edit.task.net.direct.upload.AbsUploadStrategy
import com.ucweb.common.util.thread.ThreadManager
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.internal.schedulers.ExecutorScheduler
import java.nio.charset.Charset
import java.util.HashMap
import java.util.concurrent.TimeUnit
import app.mtop.MtopManager
import mtopsdk.mtop.common.MtopCallback
import mtopsdk.mtop.common.MtopFinishEvent
import mtopsdk.mtop.domain.MtopRequest
import org.json.JSONObject
import fv2.PreferenceStore
import app.upload5.FileUploadLog

class MtopStsTokenHelp {
    /**
     * Marked volatile because these fields are written from the executor thread in the Rx chains
     * and read from caller threads and the main-looper refresh.
     */
    @Volatile
    private var ossStsKey: OssStsKey? = null
    @Volatile
    private var stsToken: String? = null
    @Volatile
    private var expireTime: Long = 0
    @Volatile
    private var refreshing = false
    @Volatile
    private var expireDuration: String = "3600" // 默认是 1 小时

    /**
     * Posts the scheduled key refresh; it is created lazily on the main looper.
     */
    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    companion object {
        val isEnabled: Boolean
            get() {
                // The default is "1", so the feature stays on unless the CMS config sets the value
                // to something else.
                val paramStr = CMSService.getInstance().getParamConfig("cms_init_stskey_enable", "1")
                return paramStr == "1"
            }

        fun getHelper() = SingletonHolder.instance

        fun reportOssStat(tag: String, success: Boolean, msg: String?, costTime: Long, param: MutableMap<String, String>?) {
            // When a map is passed in, it is filled in place and sent with the event, so the
            // caller's map also gains these entries.
            val params = param ?: HashMap()
            params["success"] = if (success) "1" else "0"
            params["msg"] = msg ?: ""
            params["tag"] = tag
            params["u_tm"] = "$costTime"
            params["ev_ct"] = "camera_tech"
            PageTracker.trackCustomEvent(null, 19999, "oss_sts_ket_stat", null, params)
        }
    }

    object SingletonHolder {
        val instance = MtopStsTokenHelp()
    }

    @Deprecated("mtop will be replace by http")
    fun getStsKeyObservable(param: MutableMap<String, String>?): Observable<OssStsKey> {
        // A null key means either no fetch has succeeded yet or the cached key is within three
        // minutes of expiry; either case triggers a new fetch.
        val key = getValidStsKey()
        return if (key == null || key.isEmpty()) {
            fetchStsKeyObservable(param)
        } else {
            Observable.just(key)
        }
    }

    fun getTokenObservable(param: MutableMap<String, String>?): Observable<String> {
        // A cached token is used no matter how old it is, and "-1" in the stats map marks that no
        // request was made.
        return if (stsToken != null) {
            param?.put("mtop_token_request_time", "-1")
            Observable.just(stsToken!!)
        } else {
            fetchTokenObservable(param)
        }
    }

    @Deprecated("mtop will be replace by http")
    fun getExpireTime(): Long {
        return expireTime
    }

    @Deprecated("mtop will be replace by http")
    fun getValidStsKey(): OssStsKey? {
        // the key counts as expired 3 minutes before its expire time
        val isExpire = expireTime in 1..(System.currentTimeMillis() + 180000L)
        // expireTime of 0 means no key has been fetched, so the range check fails and the
        // still-null ossStsKey is returned. Example: expireTime = now + 100000 lies inside
        // 1..now+180000, so the key counts as expired and null is returned.
        return if (isExpire) null else ossStsKey
    }

    fun start() {
        // Once set, refreshing is never cleared anywhere in this class, so every later call
        // returns here without doing anything.
        if (refreshing || !isEnabled) return
        refreshing = true
        getStsKeyObservable(null).subscribe({
        }, {
            FileUploadLog.logError("getMtopStsKey init failed: ${it.message}")
        })

        // The token is fetched only when the baxia key is off.
        if (!AbsUploadStrategy.isBaxiaKeyEnabled()) {
            fetchTokenObservable(null).subscribe({
            }, {
                FileUploadLog.logError("MtopToken init failed: ${it.message}")
            })
        }
    }

    private fun getExpireDurationMillis() : Long {
        // A non-numeric value falls back to 3600 s. Example: "1800" gives 1800000 ms. A parsed 0
        // gives 0 ms, which the next line replaces with one hour.
        val duration = expireDuration.toLongOrNull() ?: 3600L
        val expireMili = duration * 1000
        return if (expireMili != 0L) expireMili else 3600 * 1000
    }

    @Deprecated("mtop will be replace by http")
    private fun fetchStsKeyObservable(param: MutableMap<String, String>?): Observable<OssStsKey> {
        // These locals are shared by every subscription attempt, including retries, so the error
        // handlers report the last response text that was seen.
        var response = ""
        var currentTime = 0
        val startTime = System.currentTimeMillis()

        return Observable
            .create<ByteArray> {
                val requestTime = System.currentTimeMillis()
                FileUploadLog.logInfo("refresh mtop sts key start：mOssStsExpireTime：$expireTime  currentTime: ${System.currentTimeMillis()}")
                val request = MtopRequest().apply {
                    apiName = "mtop.sm.study.service.auth.stsAuth"
                    version = "1.0"
                    // Turns off the SDK's ecode and session requirements, so the call can be made
                    // without a login session.
                    setNeedEcode(false)
                    setNeedSession(false)
                }
                try {
                    MtopManager.mainInstance().build(request, MtopManager.getTtid()).addListener(object : MtopCallback.MtopFinishListener {
                        override fun onFinished(mtopEvent: MtopFinishEvent?, context: Any?) {
                            val mtopResponse = mtopEvent?.mtopResponse
                            if (mtopResponse == null || !mtopResponse.isApiSuccess || mtopResponse.bytedata == null) {
                                val r = mtopResponse?.bytedata?.toString(Charset.forName("UTF-8")) ?: "null"
                                // The error is emitted only while the emitter is still subscribed,
                                // so an error that arrives after timeout or disposal is not
                                // delivered.
                                if (!it.isDisposed) {
                                    it.onError(RxCustomException(-1, "MtopStsKey error$r"))
                                }
                            } else {
                                FileUploadLog.logTrace("refresh mtop sts key sucess: ${System.currentTimeMillis() - requestTime}")
                                it.onNext(mtopResponse.bytedata)
                                it.onComplete()
                            }
                        }
                    }).setConnectionTimeoutMilliSecond(10 * 1000).setSocketTimeoutMilliSecond(10 * 1000).asyncRequest()
                } catch (e: Throwable) {
                    FileUploadLog.logError("getStsKeyObservable error : ${Log.getStackTraceString(e)}")
                    it.onError(Exception("getStsKeyObservable error${e.message}"))
                }
            }.map {
                response = it.toString(Charset.forName("UTF-8"))
                // Expects the nested shape {"data":{"data":{...}}}. A missing field throws a
                // JSONException here, and that error goes through the retry and error path.
                val parsedKey = JSONObject(response).getJSONObject("data").getJSONObject("data").let {
                    OssStsKey(it.getString("accessId"), it.getString("accessSecret"), it.getString("expireDurationTime"), it.getString("securityToken"), null, null)
                }
                parsedKey
            }
            .doOnError {
                FileUploadLog.logError("mtop refresh sts key error: ${it.message}")
                param?.apply {
                    put("sts_key_error", "$response ${it.message}")
                    put("req_times", "$currentTime")
                }
            }
            .doOnNext { key ->
                key.expireDurationTime?.let {
                    // The server's duration replaces the stored one before expireTime is computed
                    // on the following lines, so the new lifetime applies at once.
                    expireDuration = it
                }
                ossStsKey = key
                expireTime = System.currentTimeMillis() + getExpireDurationMillis()
                param?.put("sts_rq_tm", "${System.currentTimeMillis() - startTime}")
                reportOssStat("mtop", true, "success", System.currentTimeMillis() - startTime, param)
            }
            .doAfterNext {
                // schedule the next refresh a few minutes before the key expires
                val expireDurationMillis = getExpireDurationMillis()
                val random = Math.random()
                // The refresh fires 4 to 5 minutes before expiry, with a random offset. Example:
                // 3600000 ms minus 60000 × (4 + 0.5) gives 3330000 ms, about 55.5 minutes.
                val delayTime = (expireDurationMillis - 60 * 1000 * (4 + random) * 1.0f).toLong()

                FileUploadLog.logTrace("start refresh StsKey, expireTime : " + expireDurationMillis)
                // Clears any refresh already pending, so only one scheduled refresh exists at a
                // time even when several fetches succeed.
                mainHandler.removeCallbacksAndMessages(null)
                mainHandler.postDelayed({
                    FileUploadLog.logInfo("start loop refresh mtop sts key expireTime : ${expireDurationMillis}")
                    // Each scheduled refresh calls this method again, so every success schedules
                    // the next one and the cycle repeats indefinitely.
                    fetchStsKeyObservable(null).subscribe({
                    }, { e ->
                        FileUploadLog.logError("RefreshStsKey failed: ${e.message}")
                    })
                }, delayTime)
            }
            .retry(2)
            .timeout(20, TimeUnit.SECONDS)
            .doOnError {
                FileUploadLog.logError("(${currentTime}) mtop final refresh key error: ${it.message}")
                val params = param ?: hashMapOf()
                params.put("sts_final_key_error", "$response ${it.message}")
                params.put("sts_rq_tm", "${System.currentTimeMillis() - startTime}")
                params.put("req_times", "$currentTime")
                // Runs only after all retries fail or the timeout expires.
                reportOssStat("mtop", false, it.message, System.currentTimeMillis() - startTime, params)
            }
            .subscribeOn(ExecutorScheduler(ThreadManager.getExecutor(), false))
    }

    private fun fetchTokenObservable(param: MutableMap<String, String>?): Observable<String> {
        val startTime = System.currentTimeMillis()
        FileUploadLog.logTrace("refresh mtop token start: ")

        // Collects diagnostic fields from a failed response. It is created outside the create
        // block, so it keeps entries across retries and is sent with both failure and success
        // events.
        val headerMap = HashMap<String, String>()
        var strResponse: String = ""

        return Observable.create<ByteArray> {
            val request = MtopRequest().apply {
                apiName = "mtop.sm.study.service.auth.tokenAuth"
                version = "1.0"
                setNeedEcode(false)
                setNeedSession(false)
            }
            try {
                MtopManager.mainInstance().build(request, MtopManager.getTtid()).addListener(object : MtopCallback.MtopFinishListener {
                    override fun onFinished(mtopEvent: MtopFinishEvent?, context: Any?) {
                        val mtopResponse = mtopEvent?.mtopResponse
                        if (mtopResponse == null || !mtopResponse.isApiSuccess || mtopResponse.bytedata == null) {
                            headerMap["response_null"] = if (mtopResponse == null) "1" else "0"
                            headerMap["is_sdk_error"] = if (mtopResponse?.isMtopSdkError == true) "1" else "0"
                            headerMap["is_server_error"] = if (mtopResponse?.isMtopServerError == true) "1" else "0"
                            headerMap["is_network_error"] = if (mtopResponse?.isNetworkError == true) "1" else "0"
                            headerMap["is_no_network"] = if (mtopResponse?.isNoNetwork == true) "1" else "0"

                            headerMap["response_log"] = mtopResponse?.responseLog ?: ""
                            headerMap["ret_code"] = mtopResponse?.retCode ?: ""
                            headerMap["ret_message"] = mtopResponse?.retMsg ?: ""
                            // responseCode is converted to a string, so a null response is
                            // recorded as the text "null".
                            headerMap["response_code"] = mtopResponse?.responseCode.toString()

                            if (!it.isDisposed) {
                                it.onError(RxCustomException(-1, "mtop token error${mtopResponse?.bytedata?.toString(Charset.forName("UTF-8")) ?: "null"}"))
                            }
                            it.onComplete()
                        } else {
                            it.onNext(mtopResponse.bytedata)
                            it.onComplete()
                        }
                    }
                })
                .setConnectionTimeoutMilliSecond(10000)
                .setSocketTimeoutMilliSecond(10000)
                .asyncRequest()
            } catch (e: Throwable) {
                FileUploadLog.logError("getMtopTokenObservable error: ${Log.getStackTraceString(e)}")
                it.onError(Exception("getMtopTokenObservable error ${e.message}"))
                it.onComplete()
            }
        }
            .map {
                strResponse = it.toString(Charset.forName("UTF-8"))
                param?.let {
                    it["mtop_token_request_time"] = "${System.currentTimeMillis() - startTime}"
                }
                FileUploadLog.logInfo("refresh mtop token end: ${System.currentTimeMillis() - startTime} ")
                // Uses the same nested data.data layout as the key response and reads only the
                // "token" field.
                val data = JSONObject(strResponse).getJSONObject("data").getJSONObject("data")
                data.getString("token")
            }
            .doOnError { e ->
                FileUploadLog.logError("mtop refresh token error: ${e.message}")
                param?.apply {
                    put("token_error", "$strResponse ${e.message} ")
                    put("token_error_ms", "${System.currentTimeMillis()}")
                }
                headerMap.put("error_data", strResponse)
                headerMap.put("error_message", "${e.message}")
                reportStat(headerMap, false)
            }
            .doOnNext { token ->
                stsToken = token
                // Persisting the token lets the onErrorResumeNext fallback below serve it after a
                // failed fetch, including one in a later process.
                PreferenceStore.putString("mtop_sts_token_key", token)
                reportStat(headerMap, true)
            }
            .retry(2)
            .timeout(20, TimeUnit.SECONDS)
            .onErrorResumeNext(ObservableSource<String> { token ->
                val tokenString = PreferenceStore.getString("mtop_sts_token_key", null)
                if (tokenString != null) {
                    token.onNext(tokenString)
                    token.onComplete()
                } else {
                    token.onError(RxCustomException(-1, "token is null "))
                }
            })
            .subscribeOn(ExecutorScheduler(ThreadManager.getExecutor(), false))
    }

    /**
     * Adds a timestamp, the outcome and a category to the collected diagnostics, then sends them
     * as one tracking event.
     */
    private fun reportStat(headerMap: HashMap<String, String>, success: Boolean) {
        headerMap.apply {
            put("current_time_millis", "${System.currentTimeMillis()}")
            put("success", if (success) "1" else "0")
            put("ev_ct", "sts_token")
        }
        PageTracker.trackCustomEvent(null, 19999, "mtop_sts_ket_stat", null, headerMap)
    }
}
