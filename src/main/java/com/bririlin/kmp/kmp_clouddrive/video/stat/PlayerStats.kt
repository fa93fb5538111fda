/*
 * Builds player statistics values from a snapshot of a CloudPlayerItemStore. These cover the HDR
 * resolution flag, per-resolution lists joined with "|", the sound effect list, and resolution and
 * audio-effect trial-card flags. Each helper that takes a store returns "0" or an empty map when
 * the store is null. getResolutionStats also merges in the output of getResolutionTrialStats.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stat

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.isAudioEnhanceTrialTarget
import com.bririlin.kmp.kmp_clouddrive.video.model.isTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.util.HdrRenderHelper
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import cloudplayer.state.CloudPlayerItemStore
import app.audio.trial.AudioEffectTrialState
import app.audio.trial.TrialStatus

class PlayerStats {
    companion object helper {
        /**
         * 获取是否存在非杜比视界HDR清晰度的统计标识
         */
        fun getPlayableResolutionFlag(itemStore: CloudPlayerItemStore?): String {
            // A null store or state counts as having no HDR option.
            val state = itemStore?.stateFlow?.value ?: return "0"
            
            // 首先检查当前视频是否应该使用HDR渲染
            val shouldUseHdr = HdrRenderHelper.shouldUseHdrRender(state)
            if (!shouldUseHdr) {
                return "0"
            }
            
            // 只有在需要HDR渲染的情况下，才检查清晰度列表中是否有非杜比视界的HDR清晰度
            val resolutionList = state.playInfo?.videoList ?: emptyList()
            val hasNonDolbyHdr = resolutionList.any { resolution ->
                // 检查是否为HDR清晰度但不是杜比视界
                HdrRenderHelper.isHdrResolution(resolution.name) && !resolution.isDolbyVision
            }
            
            // For example, if the list holds one HDR entry that is not Dolby Vision plus a 1080p
            // entry, the result is "1"; if every HDR entry is Dolby Vision, it is "0".
            return if (hasNonDolbyHdr) "1" else "0"
        }

        /**
         * 获取清晰度统计信息
         */
        fun getResolutionStats(itemStore: CloudPlayerItemStore?): Map<String, String> {
            // A null store yields no keys at all, not even the trial keys.
            if (itemStore == null) return mutableMapOf()
            
            val stats = mutableMapOf<String, String>()
            val state = itemStore.stateFlow.value
            
            // 1. 清晰度列表统计
            val resolutionList = state.playInfo?.videoList ?: emptyList()
            // This count does not include the "auto" entry that may be appended below.
            stats["resolution_num"] = resolutionList.size.toString()
            
            val resolutionListBuilder = StringBuilder()
            val hasUrlBuilder = StringBuilder()
            val transStatusBuilder = StringBuilder()
            val rightBuilder = StringBuilder()
            
            // A separator is added only once a builder already holds text. For example, a 1080p
            // entry with a URL followed by a 720p entry without one gives resolution_has_url
            // "1|0".
            resolutionList.forEach { resolution ->
                if (resolutionListBuilder.isEmpty()) {
                    resolutionListBuilder.append(resolution.statName)
                } else {
                    resolutionListBuilder.append("|")
                    resolutionListBuilder.append(resolution.statName)
                }
                
                if (hasUrlBuilder.isEmpty()) {
                    hasUrlBuilder.append(if (resolution.videoInfo?.url.isNullOrEmpty()) "0" else "1")
                } else {
                    hasUrlBuilder.append("|")
                    hasUrlBuilder.append(if (resolution.videoInfo?.url.isNullOrEmpty()) "0" else "1")
                }
                
                if (transStatusBuilder.isEmpty()) {
                    transStatusBuilder.append(resolution.transStatus)
                } else {
                    transStatusBuilder.append("|")
                    transStatusBuilder.append(resolution.transStatus)
                }
                
                if (rightBuilder.isEmpty()) {
                    rightBuilder.append(resolution.right)
                } else {
                    rightBuilder.append("|")
                    rightBuilder.append(resolution.right)
                }
            }
            
            // 添加自动清晰度选项（如果开启了自动清晰度开始）
            if (PlayerSettings.isAdaptiveStreamStartEnabled()) {
                if (resolutionListBuilder.isNotEmpty()) {
                    resolutionListBuilder.append("|")
                }
                resolutionListBuilder.append("auto")
            }
            
            stats["resolution_list"] = resolutionListBuilder.toString()
            stats["resolution_has_url"] = hasUrlBuilder.toString()
            stats["resolution_trans_status"] = transStatusBuilder.toString()
            stats["resolution_right"] = rightBuilder.toString()
            
            // 2. 检查杜比音效是否存在
            val soundListBuilder = StringBuilder()
            // These four effects are always listed; the Dolby entry is added only when the Dolby
            // audio state carries audioInfo.
            soundListBuilder.append("标准音效|清晰人声|超重低音|立体环绕")
            val dolbyAudio = itemStore.stateFlow.value.audioState.dolbyAudio
            val hasDolby = dolbyAudio?.audioInfo != null
            if(hasDolby) {
                soundListBuilder.append("|杜比音效")
            }
            stats["sound_list"] = soundListBuilder.toString()
            stats["is_dolby"] = if (hasDolby) "yes" else "no"

            // 3. 清晰度体验卡相关统计
            stats.putAll(getResolutionTrialStats(itemStore))
            return stats
        }

        /**
         * 获取清晰度体验卡相关统计
         */
        fun getResolutionTrialStats(itemStore: CloudPlayerItemStore?): Map<String, String> {
            val trialState = itemStore?.stateFlow?.value?.resolutionTrialState
            if (trialState != null) {
                // is_resolution_trial is "1" only while the trial status is Active; rightKey is
                // passed through as it is.
                return mutableMapOf(
                    "right_key" to trialState.rightKey,
                    "is_resolution_trial" to if(trialState.status is TrialStatus.Active) "1" else "0"
                )
            }
            return mutableMapOf()
        }

        /**
         * 判断音效是否为音效增强体验卡提供的体验
         */
        fun isAudioEnhanceTrial(
            audioEffect: AudioEffect?,
            trialState: AudioEffectTrialState?,
            isAvailable: Boolean,
            isTrialedToday: Boolean,
        ) = when {
            // Branches are checked top to bottom and the first match wins. An Active stage returns
            // true even when rightKey is empty. Otherwise, with a non-empty rightKey and
            // isAvailable true, the result is true only if the trial has not been used today.
            audioEffect == null || !isAudioEnhanceTrialTarget(audioEffect) -> {
                false
            }
            trialState == null -> {
                false
            }
            // 如果有权益带音效的体验卡，那么被修改的音效是显示这个音效
            trialState.stage is TrialStatus.Active -> {
                true
            }
            trialState.rightKey.isEmpty() -> {
                false
            }
            // 当前要使用体验卡并且没有体验过的，才统计
            isAvailable -> {
                !isTrialedToday
            }
            else -> {
                false
            }
        }

        /**
         * 判断画质是否为体验卡提供的体验
         */
        fun getResolutionTrialFlag(itemStore: CloudPlayerItemStore?, resolution: Resolution?): String {
            // Without a trial state the result is "0", even for a resolution whose right is a
            // trial right.
            val trialStatus = itemStore?.stateFlow?.value?.resolutionTrialState ?: return "0"
            val fid = resolution?.name
            if (resolution == null || fid.isNullOrEmpty()) {
                return "0"
            }
            // This check comes before the expiry check, so a trial-right resolution reports "1"
            // even after the card has expired.
            if (isTrialRight(resolution.right)) {
                return "1"
            }
            // 体验卡过期时，体验标识都是没权益统计
            if(trialStatus.status is TrialStatus.Expired) {
                return "0"
            }
            // Otherwise the flag is set only when the trial state's fid equals the resolution
            // name.
            return if (trialStatus.fid == fid) "1" else "0"
        }

    }
}
