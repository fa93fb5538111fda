/*
 * Carries the success flag, the triggered flag and the related task, which may be null.
 */
package com.alrivik.feature.clouddrive.signin

import androidx.annotation.Keep

@Keep
class CloudSignInTriggerResult(
    /** 是否成功 */
    val success: Boolean,

    /** 是否已触发 */
    val triggered: Boolean,

    /** 关联的任务信息，可能为空 */
    val task: CloudSignInActivityTask?
)
