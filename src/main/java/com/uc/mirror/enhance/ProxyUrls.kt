/*
 * Maps a cast video url to a proxy-style url whose path is an MD5 hash plus a file extension, or
 * leaves the url unchanged. The extension comes from the VideoCastInfo: a non-original snapshot
 * filter forces m3u8, and otherwise a priority chain over Dolby Vision, valid subtitles or audio,
 * transcode mode and container format picks one. The filter fingerprint is folded into the hashed
 * value, so the same url under different filters maps to different paths.
 */
package com.uc.mirror.enhance

import com.uc.mirror.CastUtils
import com.uc.mirror.Log2
import com.uc.mirror.VideoCastInfo
import java.net.URI
import java.security.MessageDigest

class ProxyUrls {

    companion object UrlBuilder {
        /**
         * Builds scheme://host[:port]/<md5>.<ext> for the given url,
         * or returns the url unchanged when no extension applies.
         */
        fun buildProxyUrl(originalUrl: String, info: VideoCastInfo?): String {
            val snapshot: VideoFilter? = info?.let { castInfo ->
                castInfo.getSnapshot(
                    castInfo.isLocalFileTranscodeAllowed,
                    castInfo.playerInfo?.isDolbyVisionCastEnabled == true
                )
            }

            val ext = if (snapshot != null && !snapshot.isOriginal) snapshot.fingerprint else ""
            // Only the hash input carries the fingerprint; scheme, host and port are still taken
            // from originalUrl.
            val identityUrl = if (ext.isEmpty()) originalUrl else "${originalUrl}#native_filter=${ext}"

            var fileExt = ""
            if (ext.isEmpty()) {
                if (info != null) {
                    //获取转码模式
                    val transScode = CastUtils.getTranscodeMode()
                    // Any of these features, a remux or transcode mode, or an m3u8 format wins
                    // over the container checks below, which test videoFormat by substring in
                    // order, so a format such as "mov,mp4,m4a" gives mp4.
                    if (info.playerInfo?.isDolbyVisionCastEnabled == true) {
                        fileExt = "m3u8"
                    } else if (info.subtitle?.isValid == true) {
                        fileExt = "m3u8"
                    } else if (info.audio?.isValid == true) {
                        fileExt = "m3u8"
                    } else if (transScode == "remux" || transScode == "transcode") {
                        fileExt = "m3u8"
                    } else if (info.videoFormat.contains("m3u8")) {
                        fileExt = "m3u8"
                    } else {
                        // Local file transcoding leaves the extension empty, so the url is
                        // returned unchanged.
                        if (info.isLocalFileTranscode) {
                            fileExt = ""
                        } else if (info.videoFormat.contains("matroska")) {
                            fileExt = "mkv"
                        } else if (info.videoFormat.contains("mp4") || info.videoFormat.contains("mov")) {
                            fileExt = "mp4"
                        } else if (info.videoFormat.contains("mpegts")) {
                            fileExt = "ts"
                        } else if (info.videoFormat.contains("flv")) {
                            fileExt = "flv"
                        } else if (info.videoFormat.contains("avi")) {
                            fileExt = "avi"
                        }
                    }
                }
            } else {
                fileExt = "m3u8"
            }

            if (fileExt.isEmpty()) {
                return originalUrl
            }

            return try {
                val uri = URI(originalUrl)
                // A url without a host falls back to a fixed host, and one that URI cannot parse
                // goes to the catch branch, which builds the same path on that host over http.
                val scheme = uri.scheme ?: "http"
                val host = uri.host ?: "proxy.example"
                var port = uri.port
                if (host.isEmpty() || scheme.isEmpty()) {
                    return originalUrl
                }

                val md5 = md5Hex(identityUrl)

                val sb = StringBuilder()
                sb.append(scheme).append("://").append(host)
                if (port != -1 && port != 80 && port != 443) {
                    sb.append(":").append(port)
                }
                sb.append("/").append(md5).append(".").append(fileExt).toString()
            } catch (_: Exception) {
                if (fileExt.isEmpty()) {
                    return originalUrl
                }
                "http://proxy.example/" + md5Hex(identityUrl) + "." + fileExt
            }
        }

        private fun md5Hex(value: String): String {
            return try {
                val messageDigest = MessageDigest.getInstance("MD5")
                messageDigest.update(value.toByteArray(charset = Charsets.UTF_8))
                val bytes: ByteArray? = messageDigest.digest()
                if (bytes == null || bytes.isEmpty()) {
                    value.hashCode().toString()
                } else {
                    val buf = java.lang.StringBuffer(bytes.size * 2)
                    for (i in bytes.indices) {
                        // Masking to 0..255 and zero-padding values below 16 gives two hex digits
                        // per byte, 32 characters for an MD5 digest; any exception falls back to
                        // the decimal hashCode of the input.
                        val hex = bytes[i].toInt() and 0xFF
                        if (hex < 0x10) {
                            buf.append("0")
                        }
                        buf.append(hex.toString(16))
                    }
                    buf.toString()
                }
            } catch (e: Exception) {
                Log2.error("VideoCastProjEnhanceImpl", "calculateMD5 error: " + e.message)
                value.hashCode().toString()
            }
        }
    }
}
