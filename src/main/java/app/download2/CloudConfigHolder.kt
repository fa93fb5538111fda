/*
 * Holds a single DownloadCloudConfig whose getMaxConnections reads the cloud parameter on each
 * call, returning 5 when it is missing, unparsable or not positive.
 */
package app.download2

import com.uc.sdk.cms.CMSService

/**
 * 云控配置管理
 */
object CloudConfigHolder {

    val downloadConfig = DownloadCloudConfig()

    class DownloadCloudConfig {

        fun getMaxConnections(): Int {
            return kotlin.runCatching {
                val int = CMSService.getInstance().getParamConfig("cloud_driver_apollo_dwn_max_connection", "5").toInt()
                if (int > 0) int else 5
            }.getOrElse { 5 }
        }

    }


}
