/*
 * Exposes one VideoPlaybackInfo implementation as a process-wide singleton. The object looks the
 * service up through getVideoService once, when it is first used. Every override then forwards its
 * arguments unchanged and returns the service's result, with no caching, checks or conversion
 * added here. Java callers reach it through the static instance field, and Kotlin callers use the
 * object directly.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.PendingPlayVideoRecord
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/**
 * 视频服务代理类.
 *
 * 将所有调用委托给 [getVideoService] 获取的视频服务.
 */
object VideoServiceDelegate : VideoPlaybackInfo {
    /** This object, under the name its callers use. */
    @JvmField
    val instance: VideoServiceDelegate = this

    /**
     * Resolved once, during object initialization, and kept for the life of the process, so a
     * service registered later is never picked up. If the lookup throws, initialization fails and
     * the JVM treats the object as unusable on every later access.
     */
    private val delegate = getVideoService()

    override fun getDuration(): Long {
        return delegate.getDuration()
    }

    override fun getPlayUrl(): String {
        return delegate.getPlayUrl()
    }

    override fun getOptionsFor(serviceCookie: String): Map<String, String> {
        return delegate.getOptionsFor(serviceCookie)
    }

    override fun getUrlFor(base64Str: String, index: Int): String {
        return delegate.getUrlFor(base64Str, index)
    }

    override fun getSessionId(): String {
        return delegate.getSessionId()
    }

    override fun getGlobalOptions(): Map<String, String> {
        return delegate.getGlobalOptions()
    }

    override fun reportPlayStart(
        videoId: String,
        cacheKey: String,
        videoUrl: String,
        header: Map<String, String>,
        timeConfig: String,
        playType: Int,
        extendStat: String,
    ) {
        // Arguments go through in declaration order. Several of these parameters are adjacent
        // Strings, so a swapped pair would still compile; keep this order matched to the
        // interface.
        delegate.reportPlayStart(videoId, cacheKey, videoUrl, header, timeConfig, playType, extendStat)
    }

    override fun getDomain(): String {
        return delegate.getDomain()
    }

    /**
     * A null result from the service reaches the caller unchanged, and no default is substituted
     * here.
     */
    override fun getGlobalOption(key: String, param: String): String? {
        return delegate.getGlobalOption(key, param)
    }

    override fun isVip(): Boolean {
        return delegate.isVip()
    }

    override fun isLifeTime(): Boolean {
        return delegate.isLifeTime()
    }

    override fun isMemberSVipPlus(): Boolean {
        return delegate.isMemberSVipPlus()
    }

    override fun isSuperTopMember(): Boolean {
        return delegate.isSuperTopMember()
    }

    override fun getToken(): String {
        return delegate.getToken()
    }

    /**
     * A null resolution and the forceRefresh flag both pass through untouched; choosing or
     * refreshing the URL is left entirely to the service.
     */
    override fun getResolutionUrl(forceRefresh: Boolean, resolution: Resolution?): String {
        return delegate.getResolutionUrl(forceRefresh, resolution)
    }

    override fun setConfig(params: Map<String, Any?>) {
        delegate.setConfig(params)
    }

    override fun getUserId(): String {
        return delegate.getUserId()
    }

    override fun hasRecord(featureDesc: String): Boolean {
        return delegate.hasRecord(featureDesc)
    }

    override fun getExtras(): Map<String, String> {
        return delegate.getExtras()
    }

    override fun isOffline(): Boolean {
        return delegate.isOffline()
    }

    override fun getPlaySource(): String {
        return delegate.getPlaySource()
    }

    override fun isEnabled(): Boolean {
        return delegate.isEnabled()
    }

    override fun getPendingRecord(fid: String): PendingPlayVideoRecord? {
        return delegate.getPendingRecord(fid)
    }

    override fun getCommonParams(): Map<String, String> {
        return delegate.getCommonParams()
    }

    override fun buildUrl(
        datasource: String,
        headers: Map<String, String>,
        options: Map<String, String>,
    ): String {
        return delegate.buildUrl(datasource, headers, options)
    }

    override fun getRegion(): String {
        return delegate.getRegion()
    }

    /**
     * Keeps the service's three-way answer, so callers can still tell null apart from false.
     */
    override fun getAutoNext(): Boolean? {
        return delegate.getAutoNext()
    }

    override fun isSupported(): Boolean {
        return delegate.isSupported()
    }

    override fun getAudioEffectName(audioEffect: AudioEffect): String? {
        return delegate.getAudioEffectName(audioEffect)
    }

    override fun getCacheKey(url: String): String {
        return delegate.getCacheKey(url)
    }

    /**
     * Like every other member, this asks the service on each call, and nothing is cached here.
     */
    override fun isDebug(): Boolean {
        return delegate.isDebug()
    }
}
