package com.alrivik.feature.study.edit.task.net.direct.mtop

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import cms.CmsConfig
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import com.uc.base.net.unet.quick.Http
import com.alrivik.base.rxutils.RxCustomException
import com.alrivik.model.SettingFlags
import com.ucweb.common.util.thread.ThreadManager
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.internal.schedulers.ExecutorScheduler
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import urlsign.UrlSigner
import app.upload5.FileUploadLog
import app.upload5.OssUploader

/**
 * StsKey 缓存管理器
 * <p>
 * 支持按Bucket名称缓存不同环境的StsKey，自动管理有效期和刷新状态
 */
class StsKeyCache {

    /**
     * 访问器，封装单例获取逻辑
     */
    companion object StsKeyCacheAccessor {
        /**
         * 获取StsKeyCache单例实例
         */
        fun getInstance(): StsKeyCache = SingletonHolder.getInstance()
    }

    /**
     * 单例持有者实现
     */
    object SingletonHolder {
        private val INSTANCE = StsKeyCache()

        /**
         * 获取单例实例
         */
        fun getInstance(): StsKeyCache = INSTANCE
    }

    /**
     * bucket -> StsKey 对象映射缓存
     */
    private val buckets: MutableMap<String, BucketStsKey> = HashMap()

    /**
     * 获取指定Bucket的StsKey可观察对象
     * @param bucket Bucket名称
     * @param headers 统计上报参数
     * @return StsKey的Observable对象
     */
    fun getKeyObservable(
        bucket: String, headers: MutableMap<String, String>?
    ): Observable<OssStsKey> = getBucketEntry(bucket).obtainKey(headers)

    /**
     * 获取指定Bucket的StsKey过期时间
     * @param bucket Bucket名称
     * @return StsKey过期时间戳
     */
    fun getExpireTime(bucket: String): Long = getBucketEntry(bucket).getExpireTime()

    /**
     * 获取指定Bucket的缓存StsKey
     * @param bucket Bucket名称
     * @return 缓存的StsKey，如果不存在或即将过期则返回null
     */
    fun getCachedKey(bucket: String): OssStsKey? = getBucketEntry(bucket).getCachedKey()

    /**
     * 获取指定Bucket的缓存条目
     * @param bucket Bucket名称
     * @return BucketStsKey对象
     */
    fun getBucketEntry(bucket: String): BucketStsKey {
        if (buckets[bucket] == null) {
            buckets[bucket] = BucketStsKey(getHost(), bucket)
        }
        return buckets[bucket]!!
    }

    /**
     * 获取STS服务地址，CMS未配置时按环境开关选择默认地址
     */
    private fun getHost(): String {
        val host = CmsConfig.getString("cms_camera_main_url_host", null)
        if (!TextUtils.isEmpty(host)) {
            return host!!
        }
        return if (SettingFlags.getBoolean("camera_oss_pub_env", false)) {
            "https://pre-api.example"
        } else {
            "https://api.example"
        }
    }

    fun refreshAll() {
        getBucketEntry("sm-frontend-private-img")
        getBucketEntry("quark-photo-hz")
        // 触发所有缓存bucket的预取
        buckets.values.forEach { it.prefetch() }
    }

    /**
     * 单个Bucket的StsKey缓存管理类
     */
    class BucketStsKey(
        private val host: String,
        private val bucket: String,
    ) {

        /** 缓存的StsKey对象 */
        @Volatile
        private var key: OssStsKey? = null

        /** 缓存过期时间戳 */
        @Volatile
        private var expireTime: Long = 0

        /** 是否已经触发过预取 */
        @Volatile
        private var refreshing = false

        /**
         * 最新的StsKey有效时长（秒）
         */
        @Volatile
        private var expireDuration: String = "3600"

        private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

        /**
         * 获取StsKey过期时长（毫秒）
         * @return 过期时长（毫秒）
         */
        private val expireMillis: Long
            get() {
                var duration: Long = 3600
                try {
                    duration = expireDuration.toLong()
                } catch (e: Throwable) {
                }
                return (if (duration != 0L) duration else 3600L) * 1000
            }

        /**
         * 获取StsKey的Observable链
         * @param headers 统计上报参数
         * @return StsKey的Observable对象
         */
        private fun fetchKeyChain(headers: MutableMap<String, String>?): Observable<OssStsKey> {
            var response = ""
            val start = System.currentTimeMillis()
            val requestTimes = arrayOf(0)
            return Observable.create<ByteArray> { emitter ->
                val requestStartTime = System.currentTimeMillis()
                val signUrl = UrlSigner.sign(host + "" + bucket, false, false)
                requestTimes[0] = requestTimes[0] + 1
                FileUploadLog.logInfo(
                    "(${requestTimes[0]}) refresh bucket $bucket sts key start：mOssStsExpireTime：$expireTime  currentTime: ${System.currentTimeMillis()} : url=$signUrl "
                )
                Http.get(signUrl)
                    .connectTimeout(10000)
                    .readTimeout(10000)
                    .enqueue(
                        object : HttpSimpleCallback() {
                            override fun onResponse(
                                request: HttpRequest, response: HttpResponse
                            ) {
                                if (response.statusCode() == 200 && response.data() != null) {
                                    FileUploadLog.logTrace("(${requestTimes[0]}) refresh bucket $bucket sts key sucess: ${System.currentTimeMillis() - requestStartTime}")
                                    emitter.onNext(response.data())
                                    emitter.onComplete()
                                } else {
                                    val error: String
                                    if (response.data() == null) {
                                        error = "null"
                                    } else {
                                        error = String(response.data(), Charset.forName("UTF-8"))
                                    }
                                    emitter.tryOnError(
                                        RxCustomException(
                                            response.statusCode(),
                                            "HTTP(" + response.statusCode() + ")Error:" + error
                                        )
                                    )
                                }
                            }

                            override fun onFailure(request: HttpRequest, e: HttpException) {
                                if (!emitter.isDisposed) {
                                    emitter.tryOnError(
                                        RxCustomException(
                                            -1,
                                            "HTTP(failure)Error:" + e.message
                                        )
                                    )
                                }
                            }
                        }
                    )
            }.map { bytes ->
                // 保留原始响应，出错时一并上报
                response = String(bytes, Charset.forName("UTF-8"))
                OssUploader.parseStsKey(JSONObject(response), bucket)
            }.doOnError { e ->
                FileUploadLog.logError("(${requestTimes[0]}) bucket $bucket refresh sts key error: ${e.message}")
                if (headers != null) {
                    headers["sts_key_error"] = "$response ${e.message}"
                }
            }.doOnNext { stsKey ->
                stsKey.expireDurationTime?.let {
                    expireDuration = it
                }
                key = stsKey
                expireTime = System.currentTimeMillis() + expireMillis
                val logMap: MutableMap<String, String> = headers ?: HashMap()
                logMap[""] = (System.currentTimeMillis() - start).toString()
                logMap["req_times"] = requestTimes[0].toString()
                MtopStsTokenHelp.reportOssStat("http", true, "success", System.currentTimeMillis() - start, logMap)
            }.doAfterNext {
                scheduleStsKeyRefresh()
            }.retry(2L) // 出错时马上重试 2 次
                .timeout(20L, TimeUnit.SECONDS)
                .onErrorResumeNext(Function<Throwable, ObservableSource<OssStsKey>> { error ->
                    val validKey = MtopStsTokenHelp.getHelper().getValidStsKey()
                    FileUploadLog.logError("(${requestTimes[0]})  bucket $bucket final refresh key error: ${error.message}")
                    val logMap: MutableMap<String, String> = headers ?: HashMap()
                    val downgrade = if (validKey != null) "1" else "0"
                    logMap["sts_final_key_error"] = "$response ${error.message}"
                    logMap[""] = (System.currentTimeMillis() - start).toString()
                    logMap["req_times"] = requestTimes[0].toString()
                    logMap["downgrade_mtop"] = downgrade
                    MtopStsTokenHelp.reportOssStat("http", false, error.message, System.currentTimeMillis() - start, logMap)
                    if (validKey != null) {
                        Observable.just(validKey)
                    } else {
                        Observable.error(RxCustomException(-1, "STS Error:" + error.message))
                    }
                }).subscribeOn(
                    ExecutorScheduler(
                        ThreadManager.getExecutor(), false
                    )
                )
        }

        /**
         * 获取有效的StsKey，缓存的Key无效时重新拉取
         * @param headers 统计上报参数
         * @return StsKey的Observable对象
         */
        fun obtainKey(headers: MutableMap<String, String>?): Observable<OssStsKey> {
            return getCachedKey()
                ?.takeIf { !it.isEmpty() }
                ?.let { Observable.just(it) }
                ?: run {
                    fetchKeyChain(headers)
                }
        }

        /**
         * 获取StsKey的过期时间
         * @return 过期时间戳
         */
        fun getExpireTime(): Long {
            return expireTime
        }

        /**
         * 获取缓存的StsKey（如果未过期）
         * @return 缓存的StsKey，如果已过期则返回null
         */
        fun getCachedKey(): OssStsKey? {
            if (isExpired()) {
                return null
            }
            return key
        }

        /**
         * 距离过期不足3分钟即视为过期
         */
        private fun isExpired(): Boolean {
            return expireTime > 0L && System.currentTimeMillis() >= expireTime - 180000L
        }

        /**
         * 预取StsKey（异步刷新）
         */
        fun prefetch() {
            if (refreshing || !MtopStsTokenHelp.isEnabled) {
                return
            }
            refreshing = true

            obtainKey(null).subscribe(object : Observer<OssStsKey> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(key: OssStsKey) {
                }

                override fun onError(
                    e: Throwable
                ) {
                    FileUploadLog.logError(
                        "http sts key bucket $bucket refresh sts key error: ${e.message}"
                    )
                }

                override fun onComplete() {}
            })
        }

        /**
         * 根据 Key 的有效时长安排下次刷新，在到期前4~5分钟重新拉取
         */
        private fun scheduleStsKeyRefresh() {
            val expireTimeMilliSecond = expireMillis
            val interval = (expireTimeMilliSecond - 60000 * (4 + Math.random()) * 1.0f).toLong()

            FileUploadLog.logTrace(
                "start refresh {$bucket} StsKey, expireTime : $expireTimeMilliSecond"
            )

            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                FileUploadLog.logInfo(
                    "start loop refresh {$bucket} sts key expireTime : $expireTimeMilliSecond"
                )
                fetchKeyChain(null).subscribe({ }, { e ->
                    FileUploadLog.logError(
                        "Refresh {$bucket} StsKey failed: ${e.message}"
                    )
                })
            }, interval)
        }
    }
}
