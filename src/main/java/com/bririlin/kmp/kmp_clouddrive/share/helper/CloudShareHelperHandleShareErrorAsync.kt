/*
 * Wraps CloudShareHelper.handleShareError in a suspend function, passing every argument through
 * unchanged, nulls included.
 */
package com.bririlin.kmp.kmp_clouddrive.share.helper

import share.ShareControl
import sharemodel.ShareStatInfo

/**
 * 处理分享错误（异步）
 */
suspend fun handleShareErrorAsync(
    errorCode: Int?,
    errorMessage: String?,
    statInfo: ShareStatInfo?,
    shareControl: ShareControl?
) {
    CloudShareHelper.handleShareError(errorCode, errorMessage, statInfo, shareControl)
}
