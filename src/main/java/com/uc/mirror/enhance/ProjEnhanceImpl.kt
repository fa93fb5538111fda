package com.uc.mirror.enhance

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.ValueCallback
import codec.UrlCodec
import com.uc.mirror.CastSession
import com.uc.mirror.CastUtils
import com.uc.mirror.EnhanceType
import com.uc.mirror.Log2
import com.uc.mirror.ProjManager
import com.uc.mirror.enhance.fallback.LocalVideoServer

class ProjEnhanceImpl : ProjManager.Enhancer {

    override fun requestEnhanceUrl(info: CastSession, callback: ProjManager.EnhanceListener?) {
        Log2.info("VideoCastProjEnhanceImpl", "requestEnhanceUrl ${info.originalUrl} local:${info.isLocal()} cloud:${info.isCloud()}")
        var videoUrl = ""
        var status = ""
        if (CastUtils.isEnabled()) {
            val url = info.playUrl
            if (!url.isNullOrEmpty()) {
                info.setUrlType(EnhanceUrlType.URL_FOR_VIDEO_PLAY.urlType)
                videoUrl = info.playUrl!!
            } else {
                info.setUrlType(EnhanceUrlType.URL_FOR_CAST_ONLY.urlType)
                videoUrl = info.originalUrl
            }
        } else {
            info.setUrlType(EnhanceUrlType.URL_FOR_CAST_ONLY.urlType)
            videoUrl = info.originalUrl
        }

        // The decoded value is preferred, and the raw url is used when decoding yields an empty
        // string, so the prefix is never joined to an empty path.
        if (info.isLocal() && !info.originalUrl.startsWith("file://")) {
            val fileDecode = UrlCodec.decode(videoUrl)
            videoUrl = "file://" + if (!TextUtils.isEmpty(fileDecode)) fileDecode else videoUrl
            Log2.info("VideoCastProjEnhanceImpl", "requestEnhanceUrl makeVideoUrl: $videoUrl")

        }
        val velnevanCallBack: ValueCallback<String> = object : ValueCallback<String> {
            override fun onReceiveValue(enhanceUrl: String?) {
                var newUrl = enhanceUrl
                Log2.info("VideoCastProjEnhanceImpl", "requestEnhanceUrl enhanceUrl: $enhanceUrl")
                var type = EnhanceType.ENHANCE_TYPE_NONE
                // An answer that differs from videoUrl means the proxy produced an enhanced url;
                // an identical one means it failed, and status records as 1 or 0 whether
                // ProjProxyManager reports a non-empty library path.
                if (videoUrl != enhanceUrl) {
                    type = EnhanceType.ENHANCE_TYPE_APOLLO
                } else {
                    val lib = ProjProxyManager.getInstance().getLibPath()
                    val isOldProxy = lib != null && lib.isNotEmpty()
                    val libStatus = if (isOldProxy) "1" else "0"
                    //代理服务器失败
                    status = "velnevan_svr_failed_lib_${libStatus}"
                    if (info.isLocal()) {
                        status = "old_proxy_local_vtr_lib_${libStatus}"
                        type = EnhanceType.ENHANCE_TYPE_LOCAL
                        // Local videos fall back to the local video server
                        newUrl = if (!info.isLocal()) {
                            ""
                        } else {
                            Log2.info("VideoCastProjEnhanceImpl", "requestEnhanceUrl startVideoLocalserver for local video")
                            LocalVideoServer.startServer()
                            LocalVideoServer.getPlayUrl(info.originalUrl).also {
                                Log2.info("VideoCastProjEnhanceImpl", "requestEnhanceUrl startVideoLocalserver url: $it")
                            }
                        }
                    }
                }
                Log2.info("VideoCastProjEnhanceImpl", "requestEnhanceUrl type: $type status:$status url:$newUrl")
                // The listener is always invoked on the main looper, with a null url replaced by
                // an empty string.
                Handler(Looper.getMainLooper()).post { callback?.onEnhanceResult(type, newUrl ?: "", info.originalUrl, status) }
            }
        }
        ProjProxyManager.getInstance().requestEnhanceUrl(videoUrl, info, info.enhanceConfig, EnhanceConfig.isEnabled, 1.0f, velnevanCallBack, callback)
    }
}
