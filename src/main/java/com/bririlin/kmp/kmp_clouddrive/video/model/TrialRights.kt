/*
 * Classifies rights strings and audio effects for trial handling; a null right is never a trial.
 * isTrialRight accepts the exact TRIAL value or any string with TRIAL_PREFIX. The study and
 * zhizhen checks need an exact match.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/*
 * 按权益标识（见 [Right]）判断试用类型。
 */

/** 试用权益：trial 或以 trial_ 开头 */
fun isTrialRight(right: String?): Boolean =
    right != null && (right == Right.TRIAL || right.startsWith(Right.TRIAL_PREFIX))

/**
 * Java names end in Ext because each receiver form compiles to the same static signature as its
 * plain form.
 */
@JvmName("isTrialRightExt")
fun String?.isTrialRight(): Boolean = isTrialRight(this)

/** 限时学习活动试用（1080p / 720p） */
fun isStudyActivityTrialRight(right: String?): Boolean =
    right == Right.TRIAL_STUDY_1080P || right == Right.TRIAL_STUDY_720P

@JvmName("isStudyActivityTrialRightExt")
fun String?.isStudyActivityTrialRight(): Boolean = isStudyActivityTrialRight(this)

/** 至臻画质试用 */
fun isZhizhenTrialRight(right: String?): Boolean = right == Right.TRIAL_ZHIZHEN

/** 活动视频试用：以 trial_video_ 开头 */
fun isActivityTrialRight(right: String?): Boolean =
    right != null && right.startsWith(Right.TRIAL_ACTIVITY_VIDEO_PREFIX)

/** 可参与高级音效试用的音效：人声增强、3D 环绕、重低音 */
fun isAudioEnhanceTrialTarget(effect: AudioEffect): Boolean =
    effect == AudioEffect.INTELLIGENT_VOICE ||
        effect == AudioEffect.INTELLIGENT_BINGO ||
        effect == AudioEffect.INTELLIGENT_BASS

@JvmName("isAudioEnhanceTrialTargetExt")
fun AudioEffect.isAudioEnhanceTrialTarget(): Boolean = isAudioEnhanceTrialTarget(this)

/**
 * The property form of the same check; its getter is renamed so that it doesn't clash with the
 * plain function.
 */
val AudioEffect.isAudioEnhanceTrialTarget: Boolean
    @JvmName("audioEnhanceTrialTarget") get() = isAudioEnhanceTrialTarget(this)
