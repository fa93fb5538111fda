/*
 * Builds the launch URL for the Flutter home page, and removes a given container from a list read
 * by reflection from the FlutterBoost c_2 singleton. The first buildUrl call adds user, cookie,
 * membership and permission fields and sends the session-init message. Every later call carries
 * only the page type and tab. The unique id is generated once and reused, so all URLs from one
 * builder share it. The reflected list is cached after the first successful lookup.
 */
package com.bririlin.clouddrive.homepage.main.body

import android.text.TextUtils
import cloud.alvania.backup.BackupHelper
import clickthrottle.ClickThrottle
import cloudconfig.CloudConfig
import com.idlefish.flutterboost.containers.FlutterViewContainer
import com.idlefish.flutterboost.containers.c_2
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.services.permission.PermissionsUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.permission.scene.StorageScene
import messagebus.MessageBus
import org.json.JSONObject
import codec.UrlEncoder
import java.util.LinkedHashMap
import java.util.LinkedList

/**
 * 网盘主页 Flutter 页面 URL 构建器。
 * 负责收集并组装 Flutter 启动所需的参数、用户信息、权限信息等。
 */
class HomeFlutterUrlBuilder {
    /**
     * 首次构建 URL 时是否附带用户信息（user_info/cookie/kuus 等）。
     * 在 MSG_INIT_CLOUD_DRIVE_MAIN_SESSION_IF_NEED 发送前为 true，发送后置为 false。
     */
    private var includeUserInfo: Boolean = true

    /** 通过反射获取的 FlutterBoost container 列表 */
    private var containers: LinkedList<FlutterViewContainer>? = null

    /** 构建进入 Flutter 首页所需的 URL，包含用户基础信息及 flutter 参数 */
    fun buildUrl(initTabName: String): String {
        // Outer map holding params and flutter_view_mode, which is serialized to JSON and
        // URL-encoded as qk_params.
        val entry: MutableMap<String, Any> = HashMap()
        val params: MutableMap<String, Any> = LinkedHashMap()
        params["pageType"] = "home"
        // An empty tab name leaves out the tab key entirely.
        if (initTabName.isNotEmpty()) {
            params["tab"] = initTabName
        }
        if (includeUserInfo) {
            params["user_info"] = CloudDriveConfig.getUserInfo()
            params["cookie"] = CloudDriveConfig.getCloudCookie()
            params["kuus"] = CloudDriveConfig.getCloudKuus()
            val isNewUser = MemberModel.getInstance().getIsNewUser()
            if (!TextUtils.isEmpty(isNewUser)) {
                // A non-empty value is sent as an int, so "1" becomes 1.
                params["is_new_user"] = Integer.parseInt(isNewUser)
            }
            // 1 means the configured backup paths are not allowed, and 0 means they are.
            params["backup_all_close"] =
                if (!BackupHelper.arePathsAllowed(CloudConfig.BACKUP_PATHS)) 1 else 0
            params["permission"] =
                if (PermissionsUtil.hasPermission(StorageScene.CLOUD_DRIVE)) 1 else 0
            params["member_type"] = MemberModel.getInstance().getMemberType()
        }
        entry["params"] = params
        val flutterViewMode: MutableMap<String, Any?> = LinkedHashMap()
        flutterViewMode["immerse"] = true
        entry["flutter_view_mode"] = flutterViewMode
        if (includeUserInfo) {
            // 按需初始化网盘主会话
            MessageBus.getInstance()
                .send(MessageDef.MSG_INIT_CLOUD_DRIVE_MAIN_SESSION_IF_NEED)
        }
        // Cleared on every call, so a second buildUrl("home") yields params of just pageType and
        // tab, and sends no message.
        includeUserInfo = false

        val url = "https://www.app-host.example/?qk_tech=flutter&qk_biz=cloud_disk" +
                "&qk_module=/clouddrive/main" +
                "&qk_params=" +
                UrlEncoder.encode(JSONObject(entry).toString())
        // Generated on the first call, and later calls append the same id.
        if (uniqueId.isEmpty()) {
            uniqueId = ClickThrottle.generateUniqueId("/clouddrive/main")
        }
        return "$url&unique_id=$uniqueId"
    }

    /**
     * Flutter 页面的唯一标识，首次构建 URL 时生成。
     */
    private var uniqueId: String = ""

    /**
     * 通过反射取得 c_2 中持有的 container 列表，并从中移除指定 container。
     *
     * @param container 需要移除的 container
     */
    fun unregisterContainer(container: FlutterViewContainer?) {
        if (container == null) {
            return
        }
        // The lookup runs only while nothing is cached. If the field is missing or is not a
        // LinkedList, containers stays null and the next call tries again.
        if (containers == null) {
            // 通过反射获取私有字段 b
            try {
                val stackCClss: Class<*> = c_2::class.java
                val stackField = stackCClss.getDeclaredField("b")
                stackField.setAccessible(true)
                val b =
                    stackField.get(c_2.g())
                if (b is LinkedList<*>) {
                    @Suppress("UNCHECKED_CAST")
                    containers = b as LinkedList<FlutterViewContainer>?
                }
            } catch (e: Exception) {
            }
        }
        if (containers != null) {
            // Removes the first element equal to container, and does nothing if it is absent.
            containers!!.remove(container)
        }
    }
}
