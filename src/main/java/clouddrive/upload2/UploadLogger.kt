/*
 * Decides whether an upload record earns a storage-capacity activity right, and claims that right
 * from the server. shouldBackup is the entry point: it checks a lazily read config flag, the
 * record's backup_type and the user id, then gets a product from memory or preferences through
 * loadProduct. If that product was never requested, fetchProduct builds one from legacy
 * preferences or from the right-list endpoint, then asks for the right. The result goes into the
 * volatile cachedProduct and, when granted, is stored as JSON under buildStorageKey. shouldBackup,
 * loadProduct and getProduct synchronize on the object.
 */
package clouddrive.upload2

import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.clouddrive.data.PrefsUtils
import cloud.alvania.backup.BackupManager
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.CloudDriveHelper
import org.json.JSONException
import org.json.JSONObject

object CloudBackupActivityManager {
    /** The object itself, under the name its Java callers read. */
    @JvmField val instance: CloudBackupActivityManager = this

    /**
     * A per-user activity right. toJson writes only granted, act_id, product_id and
     * extend_capacity, so userId and hasRequested come from the caller when a product is restored.
     */
    class ActivityProduct {
        val userId: String
        var actId: String = ""
        var granted: Boolean = false
        var productId: String = ""
        var extendCapacity: Long = 0
        /**
         * Set by fetchProduct, and by loadProduct when a stored product is restored; together with
         * granted it decides whether shouldBackup fetches again.
         */
        var hasRequested = false

        constructor(userId: String) {
            this.userId = userId
        }

        /**
         * Missing keys become "", false or 0 through the opt getters; malformed JSON throws
         * JSONException.
         */
        constructor(userId: String, jsonStr: String) : this(userId) {
            val dataJson = JSONObject(jsonStr)
            actId = dataJson.optString("act_id")
            granted = dataJson.optBoolean("granted")
            productId = dataJson.optString("product_id")
            extendCapacity = dataJson.optLong("extend_capacity")
        }

        fun toJson(): String {
            val result = JSONObject()
            result.put("granted", granted)
            result.put("act_id", actId)
            result.put("product_id", productId)
            result.put("extend_capacity", extendCapacity)
            return result.toString()
        }

        override fun toString(): String {
            return "ActivityProduct(userId='$userId', granted=$granted, productId='$productId', extendCapacity=$extendCapacity, hasRequested=$hasRequested)"
        }
    }
    /**
     * Computed once, on the first shouldBackup call, by the supplier passed to lazy.
     */
    private val backupEnabled: Lazy<Boolean>

    /**
     * Written only in shouldBackup; getCachedProduct reads it without taking the lock.
     */
    @Volatile
    private var cachedProduct: ActivityProduct? = null

    init {
        backupEnabled = lazy(TakeSpaceConfigSupplier())
    }

    /**
     * Only the fixed activity id gives the per-activity key; any other id, including "", gives the
     * test key. For example, user "u1" with actId "" maps to "cloud_backup_receive_space_test_u1".
     */
    private fun buildStorageKey(userId:String, actId:String) : String {
        if (actId == "cd1cc6216ed6425da93c05e4d0cb9dec") {
            return "cloud_backup_activity_${userId}_$actId"
        }
        return "cloud_backup_receive_space_test_$userId"
    }

    /**
     * Blocking. It first tries the legacy key, which buildStorageKey never produces, and falls
     * back to the network.
     */
    private fun fetchProduct(userId: String) : ActivityProduct {
        var product = ActivityProduct(userId)
        // 尝试读取历史数据，历史数据不作失效控制
        val data = PrefsUtils.getString("cloud_backup_space_test_${userId}", "")!!
        // Legacy data supplies only actId and productId, so extendCapacity stays 0; malformed JSON
        // throws here, outside the try below.
        if (data.isNotEmpty()) {
            product = ActivityProduct(userId)
            val dataJson = JSONObject(data)
            product.actId = dataJson.optString("act_id")
            product.productId = dataJson.optString("product_id")
        }
        // 历史数据读取失败，尝试从网络加载
        if (product.actId.isEmpty() || product.productId.isEmpty()) {
            // Sums remain_size over the active backup tasks, for example 100 + 250 gives bp_fsize
            // 350.
            val backupInfos = BackupManager.getInstance().getActiveTaskInfos()
            var remainSize = 0L
            backupInfos.forEach { it ->
                remainSize += it.optLong("remain_size")
            }
            var productId = ""
            var extendCapacity = 0L
            val serviceName = CloudDriveConfig.SERVICE_NAME
            val requestUrl = CloudDriveHelper.signUrl(CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/activ/right/list?uc_param_str=dtmtutpcsnnnvebipfdnprfr")
            val postData = JSONObject()
            postData.put("act_id", "cd1cc6216ed6425da93c05e4d0cb9dec")
            postData.put("bp_fsize", remainSize)
            postData.toString()
            val requestData = CloudDriveHelper.encryptBody(postData.toString().toByteArray())
            // Only JSONException is caught, so other exceptions from the request reach
            // shouldBackup's caller.
            try {
                val builder: HttpRequest.Builder = Http.post(requestUrl, requestData)
                builder.contentType("application/json")
                var nonce = System.currentTimeMillis().toString()
                CloudDriveHelper.addAuthHeaders(builder, nonce)
                var responseJson = CloudDriveHelper.readResponseBody(builder.execute())
                if (responseJson != null) {
                    val dataJson = JSONObject(responseJson!!)
                    val jsonArray = dataJson.optJSONArray("data")
                    jsonArray?.let {
                        it.toString()
                        // Only the first entry of the "data" array is used.
                        if (it.length() > 0) {
                            val product = it.get(0)
                            if (product is JSONObject) {
                                productId = product.optString("product_id")
                                extendCapacity = product.optLong("extend_capacity")
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                e.message
            }
            // Rebuilt with the fixed activity id even when the request yielded nothing, leaving
            // productId "" and thus granted false.
            product = ActivityProduct(userId)
            product.actId = "cd1cc6216ed6425da93c05e4d0cb9dec"
            product.productId = productId
            product.extendCapacity = extendCapacity
        }

        // An empty productId short-circuits, so no receive request is sent.
        product.granted = !TextUtils.isEmpty(product.productId)
                && requestReceiveRight(product.actId, product.productId)
        // 数据无论如何都应该赋值一次，防止引起二次请求
        product.hasRequested = true
        return product
    }

    /**
     * Removes only the legacy key read by fetchProduct; the keys read by loadProduct and
     * getProduct, and cachedProduct, stay as they are.
     */
    fun clearProductCache(uid: String) {
        PrefsUtils.remove("cloud_backup_space_test_$uid")
    }

    /**
     * Retries once: true if either of the two receive requests succeeds.
     */
    fun receiveProductRight(actId: String, productId: String) : Boolean {
        return if (requestReceiveRight(actId, productId)) {
            true
        } else {
            requestReceiveRight(actId, productId)
        }
    }

    /**
     * Success means the response holds a "data" object; a null response or any exception gives
     * false.
     */
    private fun requestReceiveRight(actId: String, productId: String) : Boolean {
        try {
            val serviceName = CloudDriveConfig.SERVICE_NAME
            val requestUrl = CloudDriveHelper.signUrl(CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/activ/right/receive?uc_param_str=dtmtutpcsnnnvebipfdnprfr")
            val postData = JSONObject()
            postData.put("act_id",actId)
            postData.put("product_id",productId)
            val requestData = CloudDriveHelper.encryptBody(postData.toString().toByteArray())
            val builder: HttpRequest.Builder = Http.post(requestUrl, requestData)
            builder.contentType("application/json")
            var nonce = System.currentTimeMillis().toString()
            CloudDriveHelper.addAuthHeaders(builder, nonce)
            var responseJson = CloudDriveHelper.readResponseBody(builder.execute())
            if (responseJson != null) {
                var jsonObject = JSONObject(responseJson)
                return jsonObject.optJSONObject("data") != null
            }
        } catch (e: Exception) {
            e.message
        }
        return false
    }

    fun getCachedProduct() = cachedProduct

    /**
     * Returns false when backup is disabled, backup_type is empty or "FILE_DIR", or the user id is
     * empty; a null user id throws. It can block on network calls and a sleep.
     */
    @WorkerThread
    @Synchronized
    fun shouldBackup(record: FileUploadRecord): Boolean {
        if (!backupEnabled.value) {
            return false
        }
        val backupType = record.getMetaInfoItem("backup_type")
        if (TextUtils.isEmpty(backupType) || "FILE_DIR" == backupType) {
            return false
        }
        val userId = CloudDriveHelper.getUserId()!!
        if (userId.isEmpty()) {
            return false
        }
        val product = loadProduct(userId)
        // 已经发放权益，避免重复调用服务器接口
        if(product.granted && product.hasRequested) {
            return true
            // 未检查过权益，调用服务器接口
        } else if (!product.granted && !product.hasRequested) {
            // Only a new, never-requested product reaches here, which happens when neither memory
            // nor preferences held one.
            val realProduct = fetchProduct(userId)
            realProduct.toString()
            // 内存缓存，再次上传时不需要读取SP
            cachedProduct = realProduct
            if (realProduct.granted) {
                // 只保存需要发权益的
                PrefsUtils.putString(buildStorageKey(userId,realProduct.actId),realProduct.toJson())
            }
            // The two-second sleep happens while the object's lock is held, so other synchronized
            // calls wait for it.
            Thread.sleep(2_000L)
            return realProduct.granted
        } else {
            return false
        }
    }

    @Synchronized
    private fun loadProduct(userId: String): ActivityProduct {
        var product = cachedProduct
        // 如果内存缓存不为空，且账号未发生切换，则直接返回
        if (product != null && product.userId == userId) {
            return product
        }

        // 先读取不带活动id的key，读取不到时再读取带默认活动id的key
        var data = PrefsUtils.getString(buildStorageKey(userId, ""), "")!!
        if (data.isEmpty()) {
            data = PrefsUtils.getString(buildStorageKey(userId, "cd1cc6216ed6425da93c05e4d0cb9dec"), "")!!
        }
        if (data.isNotEmpty()) {
            // Malformed stored JSON throws JSONException here.
            product = ActivityProduct(userId, data)
            // Only fetched products are ever stored, so a stored one has been requested.
            product.hasRequested = true
            val actId = product.actId
            // 活动id为空时使用默认活动id
            product.actId = actId.ifEmpty {
                "cd1cc6216ed6425da93c05e4d0cb9dec"
            }
            return product
        }
        return ActivityProduct(userId)
    }

    @Synchronized
    fun getProduct(userId: String): ActivityProduct {
        var cachedProduct = cachedProduct
        if (cachedProduct != null
            && cachedProduct.userId == userId
            && cachedProduct.actId == "cd1cc6216ed6425da93c05e4d0cb9dec") {
            return cachedProduct
        }
        val data = PrefsUtils.getString(buildStorageKey(userId, "cd1cc6216ed6425da93c05e4d0cb9dec"), "")!!
        if (data.isNotEmpty()) {
            return ActivityProduct(userId, data)
        }
        return ActivityProduct(userId)
    }
}
