/*
 * Reports video transcoding metrics through CloudVideoTranscodingTrace with one shared reporter. A
 * start report sets the start parameters, begins the trace and tracks the "video_play_transcoding"
 * stage, in that order. Status reports later set status parameters with the same dimension layout.
 * Null inputs map to empty strings, or to "0" for the flag and the size.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stat

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/**
 * 转码统计上报辅助类
 */
object TranscodingStatHelper {

    @JvmField
    val reporter = TranscodingStatReporter()

    /**
     * 转码统计上报器
     *
     * 封装 CloudVideoTranscodingTrace 的调用细节，
     * 对外提供语义清晰的上报方法。
     */
    class TranscodingStatReporter {
        /**
         * 转码开始上报
         *
         * @param policy 转码策略
         * @param policyResolution 当前转码分辨率
         * @param player 播放器状态
         */
        fun reportTranscodingStart(
            policy: VideoPollingType?,
            policyResolution: Resolution?,
            player: CloudPlayerItemState
        ) {
            val trace = CloudVideoTranscodingTrace.getInstance()
            // dim_0 to dim_4 carry the policy value, the resolution's stat name, an access flag,
            // the right and the member right; indavg_0 carries the video size.
            val params = mutableMapOf<String, String>(
                "dim_0" to (policy?.value?.toString() ?: ""),
                "dim_1" to (policyResolution?.statName ?: ""),
                "dim_2" to if (policyResolution?.accessAble == true) "1" else "0",
                "dim_3" to (policyResolution?.right ?: ""),
                "dim_4" to (policyResolution?.memberRight ?: ""),
                "indavg_0" to (policyResolution?.videoInfo?.size?.toString() ?: "0"),
                "fid" to (player.fid ?: ""),
                "file_name" to (player.fileModel?.fileName ?: ""),
            )
            // The start parameters are set before begin() is called.
            trace.setStartParams(params)
            CloudVideoTranscodingTrace.getInstance().begin()
            CloudVideoTranscodingTrace.getInstance().trackStage(
                "video_play_transcoding",
                emptyMap(),
                true
            )
        }

        /**
         * 转码状态上报
         *
         * @param policy 当前转码策略
         * @param policyResolution 当前转码分辨率
         */
        fun reportTranscodingStatus(
            policy: VideoPollingType?,
            policyResolution: Resolution?
        ) {
            // These use the same dimension keys as the start report but omit fid and file_name, so
            // the two calls' values line up per key.
            val params = mutableMapOf<String, String>(
                "dim_0" to (policy?.value?.toString() ?: ""),
                "dim_1" to (policyResolution?.statName ?: ""),
                "dim_2" to if (policyResolution?.accessAble == true) "1" else "0",
                "dim_3" to (policyResolution?.right ?: ""),
                "dim_4" to (policyResolution?.memberRight ?: ""),
                "indavg_0" to (policyResolution?.videoInfo?.size?.toString() ?: "0"),
            )
            CloudVideoTranscodingTrace.getInstance().setStatusParams(params)
        }
    }
}
