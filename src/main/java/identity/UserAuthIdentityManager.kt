package identity

import android.text.TextUtils
import app.clouddrive.data.PrefsUtils
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.uc.base.net.unet.quick.Http
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONArray
import org.json.JSONObject
import userauth.UserAuthRequest

/**
 * The logged-in user's auth identity on the cloud drive (what the server says about the account's
 * verification) plus the status the pages stored locally. Both are kept per account in the cloud
 * drive preferences. Only the newest request's answer is stored: an answer to a request older than
 * the last one made is dropped.
 */
object UserAuthIdentityManager {

    private const val IDENTITY_PATH = "/1/clouddrive/member/identity?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
    private const val KEY_IDENTITY = "user_auth_identity_"
    private const val KEY_LOCAL_STATUS = "user_auth_local_status_"

    @Volatile
    private var latestRequestTime = 0L

    /** Asks the server for the identity on a worker thread; logged out, nothing happens. */
    @JvmStatic
    fun request(request: UserAuthRequest) {
        val uid = CloudDriveHelper.getCurrentUid()
        if (TextUtils.isEmpty(uid)) return
        synchronized(this) {
            if (request.requestTime < latestRequestTime) return
            latestRequestTime = request.requestTime
        }
        ThreadManager.execute {
            val identity = fetch() ?: return@execute
            synchronized(this) {
                if (request.requestTime == latestRequestTime && uid == CloudDriveHelper.getCurrentUid()) {
                    PrefsUtils.putString(KEY_IDENTITY + uid, identity)
                }
            }
        }
    }

    /**
     * Gives the stored identity as a JSON object string, with the locally stored status under
     * "local_status"; "{}" when nothing is stored. The callback runs on the main thread.
     */
    @JvmStatic
    fun queryIdentity(callback: (String) -> Unit) {
        ThreadManager.execute {
            val uid = CloudDriveHelper.getCurrentUid()
            val result = try {
                val stored = PrefsUtils.getString(KEY_IDENTITY + uid, null)
                val identity = if (TextUtils.isEmpty(stored)) JSONObject() else JSONObject(stored)
                val local = PrefsUtils.getString(KEY_LOCAL_STATUS + uid, null)
                if (!TextUtils.isEmpty(local)) {
                    identity.put("local_status", JSONArray(local))
                }
                identity.toString()
            } catch (e: Exception) {
                "{}"
            }
            ThreadManager.post(2) { callback(result) }
        }
    }

    /** Stores the status array the page set, for the current account. */
    @JvmStatic
    fun saveLocalStatus(localStatus: JSONArray) {
        val uid = CloudDriveHelper.getCurrentUid()
        if (TextUtils.isEmpty(uid)) return
        PrefsUtils.putString(KEY_LOCAL_STATUS + uid, localStatus.toString())
    }

    /** The "data" object of an answer with code 0 as a string; null on any failure. */
    private fun fetch(): String? {
        return try {
            val builder = Http.get(CloudDriveHelper.getEnv().apiHost + IDENTITY_PATH)
            CloudDriveHelper.addAuthHeaders(builder, System.currentTimeMillis().toString())
            val body = CloudDriveHelper.readResponseBody(builder.build().execute())
            if (TextUtils.isEmpty(body)) return null
            val json = JSONObject(body)
            if (json.optInt("code", -1) != 0) null else json.optJSONObject("data")?.toString()
        } catch (e: Exception) {
            null
        }
    }
}
