/*
 * Builds a message-center card about updates to saved shares. It posts a signed, authenticated
 * request for the first page of up to five share updates. It keeps the entries that are unread and
 * were updated in the last 30 days. From them it builds a title, a landing link and extra JSON.
 * One qualifying entry links to that share's detail page through its pwd_id, while several link to
 * the drive's main page.
 */
package app.clouddrive.urls

import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType
import app.cloud.session.CloudDriveTaskCenter
import app.messagecenter.MessageCenterItem
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

class ShareUpdateCard(type: SceneType) : MessageScene(type) {
    companion object {
        @JvmField
        val INSTANCE = ShareUpdateCard(SceneType.SHARE_UPDATE)
        private val lazyLink by lazy {
            "https://www.cloudapp.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main"
        }
    }

    override fun buildItem(): MessageCenterItem? {
        val driveKey = CloudDriveTaskCenter.getDriveKey()
        // Without a drive key no request is sent and no card is built; the key also becomes the
        // card's sessionId.
        if (driveKey.isEmpty()) return null

        val url = CloudDriveHelper.signUrl(CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/share/update_list?uc_param_str=dtmtutpcsnnnvebipfdnprfr")
        val body = JSONObject()
        val statuses = org.json.JSONArray()
        // Asks the server for entries with read status 0 and 1; the unread filter is applied
        // locally below.
        statuses.put(0); statuses.put(1)
        body.put("share_read_statues", statuses)
        body.put("fetch_max_file_update_pos", 1)
        body.put("fetch_update_files", 1)
        body.put("page", 1)
        body.put("page_size", 5)

        val ts = System.currentTimeMillis().toString()
        val req = Http.post(url, body.toString().toByteArray(Charsets.UTF_8))
        req.contentType("application/json")
        req.connectTimeout(2000)
        req.readTimeout(2000)
        CloudDriveHelper.addAuthHeaders(req, ts)

        val resp = req.execute()
        val text = CloudDriveHelper.readResponseBody(resp)
        // list stays null for an empty body, for a code other than 0 (a missing code reads as -1),
        // or for a missing data.list; each of these cases gives no card.
        val list = if (!text.isNullOrEmpty()) {
            val json = JSONObject(text)
            if (json.optInt("code", -1) == 0) {
                json.optJSONObject("data")?.optJSONArray("list")
            } else null
        } else null

        if (list == null) return null

        // only unread shares updated within the last 30 days count
        val thirtyDaysAgo = System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000
        val unreadList = mutableListOf<JSONObject>()
        for (i in 0 until list.length()) {
            val item = list.getJSONObject(i)
            // A missing read_status defaults to 0 and counts as unread. A missing file_update_at
            // defaults to 0, falls before the cutoff and drops the entry. The cutoff is in epoch
            // milliseconds, so file_update_at is compared in that unit.
            if (item.optInt("read_status", 0) != 0) continue
            if (item.optLong("file_update_at", 0) < thirtyDaysAgo) continue
            unreadList.add(item)
        }
        if (unreadList.isEmpty()) return null

        val isMulti = unreadList.size > 1
        // The first remaining entry in server order supplies the title and pwd_id, even when
        // several entries qualify.
        val latestItem = unreadList[0]
        val pwdId = latestItem.optString("pwd_id", "")
        val latestTitle = latestItem.optString("title", "")

        // non-ASCII characters count as width 2; cut after a width of 10
        val truncatedTitle = buildString {
            var len = 0
            for (c in latestTitle) {
                len += if (c.code > 127) 2 else 1
                if (len > 10) { append("..."); break }
                append(c)
            }
        }
        val text2 = when {
            isMulti && truncatedTitle.isNotEmpty() -> "《$truncatedTitle》等多个链接更新了"
            isMulti -> "多个转存链接有更新"
            truncatedTitle.isNotEmpty() -> "《$truncatedTitle》更新了"
            else -> "转存内容有更新"
        }

        // The single-share link adds qk_params, a URL-encoded JSON that opens
        // /clouddrive/share/detail for pwdId with passcode empty; the multi case reuses the
        // main-page link.
        val landingUrl = if (isMulti) {
            lazyLink
        } else {
            val json = JSONObject()
            json.put("statParams", JSONObject().apply { put("entry", "usercenter") })
            json.put("flutter_view_mode", JSONObject().apply { put("immerse", true) })
            json.put("pwd_id", pwdId)
            json.put("params", JSONObject().apply {
                put("passcode", "")
                put("canBackHome", true)
                put("scene", "usercenter")
                put("module", "/clouddrive/share/detail")
            })
            "https://www.cloudapp.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=" +
                    URLEncoder.encode(json.toString(), "UTF-8")
        }

        val sceneInfo = JSONObject()
        sceneInfo.put("pwd_id", pwdId)
        sceneInfo.put("is_multi_update", isMulti)
        sceneInfo.put("unread_count", unreadList.size)

        return MessageCenterItem(
            sessionId = driveKey,
            sceneType = SceneType.SHARE_UPDATE.code,
            priority = SceneType.SHARE_UPDATE.priority,
            title = text2,
            subtitle = "马上转存接着看",
            buttonText = "去转存",
            actionType = "link",
            actionUrl = landingUrl,
            extraData = sceneInfo.toString(),
            status = 0,
        )
    }
}
