/*
 * Asks the server for devices flagged as abnormal logins and turns the first one into a
 * message-center alert. buildItem makes a blocking, signed GET request with two-second connect and
 * read timeouts. It returns null for a missing drive key, an empty body, a non-zero code or an
 * empty device list. Network and JSON parse exceptions are not caught here, so they reach whoever
 * calls buildItem.
 */
package app.clouddrive.urls

import android.text.TextUtils
import app.cloud.session.CloudDriveTaskCenter
import app.messagecenter.MessageCenterItem
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType
import org.json.JSONObject

/**
 * 异地设备登录告警
 */
class DeviceLoginNotifier (type: SceneType) : MessageScene(type){

    companion object {
        @JvmField
        val instance : DeviceLoginNotifier = DeviceLoginNotifier(SceneType.ABNORMAL_LOGIN)
    }

    override fun buildItem(): MessageCenterItem? {
        val driveKey = CloudDriveTaskCenter.getDriveKey()
        // Without a drive key, no request is made at all.
        if (driveKey.isEmpty()) {
            return null
        }

        val statUrl = CloudDriveHelper.signUrl("${CloudDriveHelper.getEnv().apiHost}/1/clouddrive/devices/abnormal_list?unactive_day=14&fetch_ip=1&uc_param_str=dtmtutpcsnnnvebipfdnprfr")
        val request = Http.get(statUrl)
        request.contentType("application/json")
        request.connectTimeout(2 * 1000)
        request.readTimeout(2 * 1000)
        // The current time in milliseconds is passed as a string to the auth header helper.
        CloudDriveHelper.addAuthHeaders(request, "" + System.currentTimeMillis())
        val response = request.execute()
        val body = CloudDriveHelper.readResponseBody(response)
        if (TextUtils.isEmpty(body)) {
            return null
        }

        val json = JSONObject(body)
        val code = json.optInt("code", -1)
        if (code != 0) {
            return null
        }

        val data = json.optJSONObject("data") ?: return null
        val devices = data.optJSONArray("devices")
        if (devices == null || devices.length() == 0) {
            return null
        }

        // 取第一条设备
        val device = devices.getJSONObject(0)
        // Missing fields fall back to defaults: the unknown-device name, an empty province and
        // city, a time of 0 and an empty ip.
        val deviceName = device.optString("device_name", "未知设备")
        val lastLogin = device.optJSONObject("last_login")
        val location = lastLogin?.optJSONObject("location")
        val province = if (location != null) location.optString("province", "") else ""
        val city = if (location != null) location.optString("city", "") else ""
        val time = lastLogin?.optLong("time", 0L) ?: 0L
        val ip = lastLogin?.optString("ip", "") ?: ""

        // Province and city are joined with no separator, so province A and city B give AB; when
        // both are empty, the unknown-region text is used instead.
        val deviceRegion = StringBuilder()
        if (province.isNotEmpty()) {
            deviceRegion.append(province)
        }
        if (city.isNotEmpty()) {
            deviceRegion.append(city)
        }
        if (deviceRegion.isEmpty()) {
            deviceRegion.append("未知地区")
        }

        val subtitle = "账号在${deviceRegion}登录"
        // The alert uses a function action: actionUrl stays empty, actionCode names the dialog to
        // open, and the login details travel as JSON in extraData.
        return MessageCenterItem(
            driveKey,
            SceneType.ABNORMAL_LOGIN.code,
            priority = SceneType.ABNORMAL_LOGIN.priority,
            title = "异地活跃提示",
            subtitle = subtitle,
            buttonText = "去管理",
            actionType = "function",
            actionUrl = "",
            actionCode = "openRemoteDeviceDialog",
            extraData = JSONObject().apply {
                put("device_name", deviceName)
                put("ip", ip)
                put("location", deviceRegion.toString())
                put("login_time", time)
            }.toString(),
            status = 0
        )

    }
}
