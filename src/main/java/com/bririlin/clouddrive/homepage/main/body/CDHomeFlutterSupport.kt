/*
 * Builds the launch URL for the cloud drive Flutter page and removes a container from the
 * FlutterBoost manager's list. buildUrl packs page parameters into JSON, encodes them into
 * qk_params and appends a unique_id that is created once and reused on every later call. User,
 * cookie, membership, backup and permission values are sent only on the first call, which also
 * sends the main-session init message; firstLaunch then stays false for the life of the instance.
 */
package com.bririlin.clouddrive.homepage.main.body

import android.text.TextUtils
import backupmodel.BackupTask
import cloud.alvania.backup.BackupHelper
import com.idlefish.flutterboost.containers.c_2 as FlutterContainerManager
import com.idlefish.flutterboost.containers.e_2 as FlutterViewContainer
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.services.permission.PermissionsUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.permission.scene.StorageScene
import flutter.boost.FlutterUtils
import java.util.LinkedList
import org.json.JSONObject
import message.MessageCenter
import params.JsonParamWrapper

/**
 * Flutter Boost 通信与容器管理支持
 */
class CDHomeFlutterSupport {

    private var firstLaunch = true
    private var uniqueId: String = ""
    /**
     * Cached after the first successful lookup; it stays null if the lookup fails, and the lookup
     * is tried again on the next removeContainer call.
     */
    private var containers: LinkedList<FlutterViewContainer>? = null

    /**
     * 构建 Flutter 页面 URL
     */
    fun buildUrl(initTabName: String): String {
        val rootParams: MutableMap<String, Any> = HashMap()

        // 基础业务参数
        val params = mutableMapOf<String, Any>().apply {
            put("pageType", "home")
            if (initTabName.isNotEmpty()) {
                put("tab", initTabName)
            }

            // 仅首次构建时携带用户相关参数
            if (firstLaunch) {
                put("user_info", CloudDriveConfig.getUserInfo())
                put("cookie", CloudDriveConfig.getCloudCookie())
                put("kuus", CloudDriveConfig.getCloudKuus())

                val isNewUser = MemberModel.getInstance().getNewUserFlag()
                if (!TextUtils.isEmpty(isNewUser)) {
                    // Integer.parseInt throws NumberFormatException if the flag is non-empty but
                    // not an integer.
                    put("is_new_user", Integer.parseInt(isNewUser!!))
                }

                // Sends 1 when the default backup paths are not allowed, otherwise 0; permission
                // likewise sends 1 when storage permission is granted.
                put("backup_all_close", if (!BackupHelper.arePathsAllowed(BackupTask.DEFAULT)) 1 else 0)
                put("permission", if (PermissionsUtil.hasPermission(StorageScene.CLOUD_DRIVE)) 1 else 0)
                put("member_type", MemberModel.getInstance().getMemberType())
            }
        }
        rootParams["params"] = params

        // 容器属性
        val flutterViewMode = mutableMapOf<String, Any>().apply {
            put("immerse", true)
        }
        rootParams["flutter_view_mode"] = flutterViewMode

        // 首次构建时通知初始化云盘主会话
        if (firstLaunch) {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_INIT_CLOUD_DRIVE_MAIN_SESSION_IF_NEED)
        }

        firstLaunch = false

        val json = JSONObject(rootParams)
        val encodedParams = JsonParamWrapper.encode(json.toString())

        // Example: params {pageType: home, tab: files} become JSON, are encoded by
        // JsonParamWrapper and placed after qk_params=, and then &unique_id=<id> is appended.
        val url = "https://www.cloudapp.example/?" +
                "qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=$encodedParams"

        // 获取一个稳定的唯一的标识保证每次发给 Flutter 的标识是同一个
        if (uniqueId.isEmpty()) {
            uniqueId = FlutterUtils.createUniqueId("/clouddrive/main")
        }
        return "$url&unique_id=$uniqueId"
    }

    /**
     * 从 FlutterBoost 的容器列表中移除容器
     */
    fun removeContainer(container: FlutterViewContainer?) {
        if (container == null) return

        if (containers == null) {
            try {
                // Reads the manager's private field "b" by reflection and casts it, unchecked, to
                // a list of containers; any exception is swallowed and nothing is removed.
                val manager = FlutterContainerManager.g()
                @Suppress("UNCHECKED_CAST")
                containers = FlutterContainerManager::class.java.getDeclaredField("b")
                    .apply { this.isAccessible = true }
                    .get(manager) as LinkedList<FlutterViewContainer>
            } catch (e: Exception) {
                // 反射失败时忽略
            }
        }

        // Does nothing when the list could not be obtained or does not contain the container.
        containers?.remove(container)
    }
}
