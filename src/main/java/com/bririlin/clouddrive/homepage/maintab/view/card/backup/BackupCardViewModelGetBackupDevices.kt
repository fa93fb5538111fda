/*
 * Fetches the user's backup device list from the settings endpoint and keeps only PC and Smart
 * devices, then hands the result to BackupCardViewModel on the main thread. The hardware cache is
 * written only when the view model accepts the response and the caller asked for caching. Whether
 * the request succeeds, fails or is cancelled, the finally block clears the requested flag. If the
 * account key captured at request time no longer matches the current user key while the user is
 * still logged in, it also runs a main-thread follow-up.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.os.SystemClock
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.base.CDCodeException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * requestAccountKey is captured before the network call so the finally block can detect an account
 * switch that happened while the request was in flight.
 */
private suspend fun getBackupDevices(requestAccountKey: String, writeHardwareCache: Boolean, requestUid: String) {
    val start = SystemClock.uptimeMillis()
    try {
        val builder = Http.get(BackupCardViewModel.buildSettingListUrl())
        builder.contentType("application/json")
        CloudDriveHelper.addCommonHeaders(builder, System.currentTimeMillis().toString())
        val resp = builder.execute()!!
        val data = CDBackupResponse.fromHttpResponse(resp)
        // A non-success status becomes a CDCodeException so it reaches the same catch block as
        // transport failures.
        if (!data.isSuccess()) {
            throw CDCodeException(data.statusCode, data.errorMsg)
        }
        val json = data.data.optJSONObject("data")
        // A missing "data" object makes json!! throw, and that failure is handled by the catch
        // below like any other.
        val backupDeviceModel = BackupDeviceModel.FACTORY.fromJson(json!!)
        val backupDeviceList: ArrayList<BackupDeviceData> = arrayListOf()
        val backupDeviceModelList = backupDeviceModel.backupDeviceList
        for (info in backupDeviceModelList) {
            val deviceType = info.deviceType
            // Only PC and Smart devices go into the list that is applied and cached, while the
            // full model still reaches filterRecentDevices and responseApplied.
            if (deviceType == BackupDeviceType.PC || deviceType == BackupDeviceType.Smart) {
                backupDeviceList.add(info)
            }
        }
        BackupCardViewModel.filterRecentDevices(backupDeviceModel)
        val applied = withContext(Dispatchers.Main) {
            BackupCardViewModel.responseApplied(requestAccountKey, backupDeviceModel, backupDeviceList)
        }
        // Both conditions are needed: a response the view model did not apply never reaches the
        // store, even when caching was requested.
        if (applied && writeHardwareCache) {
            BackupDeviceStore.saveBackupDevices(requestUid, backupDeviceList)
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine still stops instead of the generic catch
        // swallowing it.
        if (e is CancellationException) throw e
        if (e is CDCodeException) {
            e.code
        }
        e.message
    } finally {
        BackupCardViewModel.setBackupRequested(false)
        SystemClock.uptimeMillis() - start
        // Example: a request started under key A while the user switched to key B and stayed
        // logged in, so the follow-up runs for the new account.
        if (requestAccountKey != BackupCardViewModel.buildUserKey() && UserInfoProxy.getInstance().isLogin) {
            withContext(Dispatchers.Main) {
                backupDevicesFollowUp(writeHardwareCache)
            }
        }
    }
}

/**
 * Runs on the main thread: true refreshes hardware data, false stops running tasks.
 */
private suspend fun backupDevicesFollowUp(writeHardwareCache: Boolean) {
    if (writeHardwareCache) {
        BackupCardViewModel.refreshHardwareData()
    } else {
        BackupCardViewModel.stopRunningTasks()
    }
}
