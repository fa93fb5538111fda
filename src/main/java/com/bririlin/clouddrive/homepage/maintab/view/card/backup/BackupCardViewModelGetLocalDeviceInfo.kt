/*
 * Requests the local device info and reads data.device_info.name, then passes that name to
 * BackupCardViewModel.updateDeviceName on the main thread. The finally block clears the local-info
 * requested flag on every exit path.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.os.SystemClock
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.base.CDCodeException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun getLocalDeviceInfo() {
    val start = SystemClock.uptimeMillis()
    try {
        val builder = Http.get(BackupCardViewModel.buildDeviceInfoUrl())
        builder.contentType("application/json")
        CloudDriveHelper.addCommonHeaders(builder, System.currentTimeMillis().toString())
        val resp = builder.execute()!!
        val data = CDBackupResponse.fromHttpResponse(resp)
        if (!data.isSuccess()) {
            throw CDCodeException(data.statusCode, data.errorMsg)
        }
        // If "data" is absent, calling optJSONObject on null throws and is caught below, while a
        // missing "device_info" leaves json null and yields an empty name.
        val json = data.data.optJSONObject("data").optJSONObject("device_info")
        var name = json?.optString("name") ?: ""
        withContext(Dispatchers.Main) {
            BackupCardViewModel.updateDeviceName(name)
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops, and other errors are absorbed without
        // updating the name.
        if (e is CancellationException) throw e
        if (e is CDCodeException) {
            e.code
        }
        e.message
    } finally {
        BackupCardViewModel.setLocalInfoRequested(false)
        SystemClock.uptimeMillis() - start
    }
}
