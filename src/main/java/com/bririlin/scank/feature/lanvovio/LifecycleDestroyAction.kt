/*
 * On destroy, this action releases the wipe helper, the asset handlers and the share card service.
 * Then, on the IO dispatcher, it deletes every file path held in sCopyPathList and empties that
 * list.
 */
package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.MediaFileUtil
import com.bririlin.scank.feature.asset.handler.AssetHandlerManager
import com.bririlin.scank.feature.lanvovio.helper.ImageWipeWriteHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LogLevel2
import app.sharecard.provider.ShareCardServiceImpl

/**
 * onDestroy 生命周期
 */
class LifecycleDestroyAction : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        ImageWipeWriteHelper.onDestroy()
        AssetHandlerManager.release()
        ShareCardServiceImpl.clear()
        //批量删除保存在存储空间中的文件
        withContext(Dispatchers.IO) {
            sCopyPathList.forEach {
                // Each deletion has its own try, so one failure is logged and the remaining files
                // are still deleted.
                try {
                    MediaFileUtil.deleteFile(it)
                } catch (e: Exception) {
                    // An exception with a null message is logged as an empty string.
                    LogLevel2.instance.error(tag = "LifecycleDestroyAction", message = e.message ?: "")
                }
            }
            // The list is cleared even when some deletions failed, so those files are not tried
            // again.
            sCopyPathList.clear()

        }

    }
}
