package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.clouddrive.CloudDriveHelper
import java.util.concurrent.CancellationException

/**
 * The home backup card's server calls, the same requests as the card view model's request files:
 * the backup device list (PC and smart devices cached per uid when asked), this device's name and
 * the mobile-network hint. A failed request answers null.
 */
internal object BackupCardRepository {

    suspend fun requestBackupDevices(url: String, uid: String, writeCache: Boolean): BackupDeviceModel? {
        val data = request(url) ?: return null
        val model = BackupDeviceModel.FACTORY.fromJson(data.data.optJSONObject("data") ?: return null)
        if (writeCache) {
            BackupDeviceStore.saveBackupDevices(uid, model.backupDeviceList.filter {
                it.deviceType == BackupDeviceType.PC || it.deviceType == BackupDeviceType.Smart
            })
        }
        return model
    }

    suspend fun requestDeviceName(url: String): String? {
        val data = request(url) ?: return null
        return data.data.optJSONObject("data")?.optJSONObject("device_info")?.optString("name")
    }

    /** The hint for the mobile-network dialog; "" leaves the dialog's own text. */
    suspend fun getMobileBackupContent(): String =
        com.bririlin.clouddrive.homepage.maintab.view.card.backup.getMobileBackupContent().orEmpty()

    private fun request(url: String): CDBackupResponse? {
        return try {
            val builder = Http.get(url)
            builder.contentType("application/json")
            CloudDriveHelper.addCommonHeaders(builder, System.currentTimeMillis().toString())
            val data = CDBackupResponse.fromHttpResponse(builder.execute()!!)
            if (data.isSuccess()) data else null
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            null
        }
    }
}
