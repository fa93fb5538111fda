/*
 * Decides, for a backup upload record, whether the current user holds an activity right that
 * grants extra backup space, and fetches and caches that right per user. prepareBackupSpace is the
 * entry point. It checks a remote switch and the record's backup type, then looks at the product
 * from resolveProduct. If that product is neither granted nor requested, it calls
 * loadOrFetchProduct, which queries the right list endpoint and then posts a receive request. The
 * outcome is kept in cachedProduct, and a granted product is written to CloudGroupConfigStore as
 * JSON.
 */
package app.clouddrive.upload3

import android.text.TextUtils
import androidx.annotation.WorkerThread
import cloud.alvania.backup.BackupManager
import groupconfig.CloudGroupConfigStore
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.clouddrive.CloudDriveHelper
import org.json.JSONException
import org.json.JSONObject

internal object BackupActivityManager {
    /** The object itself, under the name its Java callers read. */
    @JvmField val instance: BackupActivityManager = this

    /**
     * Evaluated on first access and kept for the object's lifetime, so a later change of the
     * parameter is not seen; any value but "1", including the "0" default, turns
     * prepareBackupSpace off.
     */
    private val enabled by lazy {
        "1" == CMSService.getInstance().getParamConfig("cloud_backup_space_activity_enable", "0")
    }

    /**
     * Mutable state of one user's activity right; toJson and the JSON constructor carry only
     * act_id, granted, product_id and extend_capacity, so userId comes from the caller and
     * hasRequested starts false on every rebuild.
     */
    class ActivityProduct(val userId: String) {
        var granted: Boolean = false
        var productId: String = ""
        var extendCapacity: Long = 0L
        var hasRequested: Boolean = false
        var actId: String = ""

        /**
         * Keys missing from the JSON fall back to "", false and 0; text that is not a JSON object
         * throws JSONException to the caller.
         */
        constructor(userId: String, json: String) : this(userId) {
            val obj = JSONObject(json)
            actId = obj.optString("act_id")
            granted = obj.optBoolean("granted")
            productId = obj.optString("product_id")
            extendCapacity = obj.optLong("extend_capacity")
        }

        fun toJson(): String = JSONObject().apply {
            put("granted", granted)
            put("act_id", actId)
            put("product_id", productId)
            put("extend_capacity", extendCapacity)
        }.toString()

        override fun toString(): String =
            "ActivityProduct(userId='" + userId + "', granted=" + granted + ", productId='" + productId +
                "', extendCapacity=" + extendCapacity + ", hasRequested=" + hasRequested + ")"
    }

    @Volatile
    private var cachedProduct: ActivityProduct? = null

    val currentActivityProduct: ActivityProduct?
        get() = cachedProduct

    /**
     * Only the fixed activity id gives a key with both user and id; any other actId, empty
     * included, maps to one per-user key, e.g. ("u1", "") gives
     * "cloud_backup_receive_space_test_u1".
     */
    private fun buildCacheKey(userId: String, actId: String): String =
        if (actId == "cd1cc6216ed6425da93c05e4d0cb9dec") "cloud_backup_activity_" + userId + "_" + actId
        else "cloud_backup_receive_space_test_" + userId

    /**
     * Otherwise rebuilds a product from the store without caching it, trying the empty-actId key
     * before the fixed-activity key; a stored entry comes back with hasRequested true, and nothing
     * stored gives a product with granted and hasRequested both false.
     */
    @Synchronized
    private fun resolveProduct(userId: String): ActivityProduct {
        // Reuse the cached product of the same user
        if (cachedProduct?.userId == userId) return cachedProduct!!

        var raw = CloudGroupConfigStore.getString(buildCacheKey(userId, ""), "")!!
        if (raw.isEmpty()) {
            raw = CloudGroupConfigStore.getString(buildCacheKey(userId, "cd1cc6216ed6425da93c05e4d0cb9dec"), "")
        }
        if (raw!!.isNotEmpty()) {
            val p = ActivityProduct(userId, raw)
            p.hasRequested = true
            p.actId = p.actId.ifEmpty { "cd1cc6216ed6425da93c05e4d0cb9dec" }
            return p
        }
        return ActivityProduct(userId)
    }

    /**
     * Blocking network path: on a cache miss it asks the list endpoint for a product, then tries
     * to receive it; hasRequested is true on return whatever happened.
     */
    private fun loadOrFetchProduct(userId: String): ActivityProduct {
        // Step 1: Try cache
        val cacheKey = "cloud_backup_space_test_" + userId
        val cached = CloudGroupConfigStore.getString(cacheKey, "")!!
        var product: ActivityProduct

        // Only act_id and product_id are read from this entry; granted and extend_capacity stay at
        // their defaults.
        if (cached.isNotEmpty()) {
            product = ActivityProduct(userId)
            val obj = JSONObject(cached)
            product.actId = obj.optString("act_id")
            product.productId = obj.optString("product_id")
        } else {
            product = ActivityProduct(userId)
        }

        // Step 2: If not in cache, query product list API
        if (product.actId.isEmpty() || product.productId.isEmpty()) {
            var productId = ""
            var extendCapacity = 0L
            // bp_fsize is the sum of remain_size over active tasks, a missing key counting as 0;
            // e.g. tasks with 100 and 250 send 350, and no tasks send 0.
            val tasks = BackupManager.getInstance().getActiveTaskInfos()
            var remainingSize = 0L
            for (task in tasks) {
                remainingSize += task.optLong("remain_size")
            }
            val listUrl = CloudDriveHelper.signUrl(
                CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/activ/right/list?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
            )
            val listJson = JSONObject().apply {
                put("act_id", "cd1cc6216ed6425da93c05e4d0cb9dec")
                put("bp_fsize", remainingSize)
            }
            listJson.toString()
            val body = CloudDriveHelper.encryptBody(listJson.toString().toByteArray(Charsets.UTF_8))
            try {
                val builder = Http.post(listUrl, body)
                builder.contentType("application/json")
                CloudDriveHelper.addAuthHeaders(builder, System.currentTimeMillis().toString())
                val listResponse = CloudDriveHelper.readResponseBody(builder.execute())
                if (listResponse != null) {
                    val data = JSONObject(listResponse).optJSONArray("data")
                    if (data != null) {
                        data.toString()
                        // Only the first element of data is used; an empty array or a non-object
                        // first element leaves productId empty and extendCapacity 0.
                        if (data.length() > 0) {
                            val first = data.get(0)
                            if (first is JSONObject) {
                                productId = first.optString("product_id")
                                extendCapacity = first.optLong("extend_capacity")
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                e.message
            }
            // Replaces whatever step 1 read, always with the fixed activity id, even when the list
            // call produced no product.
            product = ActivityProduct(userId).also {
                it.actId = "cd1cc6216ed6425da93c05e4d0cb9dec"
                it.productId = productId
                it.extendCapacity = extendCapacity
            }
        }

        // Step 3: Try to receive the right once the product is known
        if (!product.productId.isEmpty()) {
            // An empty productId skips the receive request, so granted stays false.
            product.granted = receiveActivityRight(product.actId, product.productId)
        }
        product.hasRequested = true

        return product
    }

    // ---- Network ----

    private fun receiveActivityRight(actId: String, productId: String): Boolean {
        // Posts actId and productId to the receive endpoint; true only when a body came back that
        // parses as JSON and holds a "data" object, while any exception, parse failures included,
        // gives false.
        return try {
            val url = CloudDriveHelper.signUrl(
                CloudDriveHelper.getEnv().apiHost + "/1/clouddrive/activ/right/receive?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
            )
            val json = JSONObject().apply {
                put("act_id", actId)
                put("product_id", productId)
            }
            val builder = Http.post(
                url,
                CloudDriveHelper.encryptBody(json.toString().toByteArray(Charsets.UTF_8))
            )
            builder.contentType("application/json")
            CloudDriveHelper.addAuthHeaders(builder, System.currentTimeMillis().toString())
            val str = CloudDriveHelper.readResponseBody(builder.execute())
            str != null && JSONObject(str).optJSONObject("data") != null
        } catch (e: Exception) {
            e.message
            false
        }
    }

    /**
     * Returns true at once when the resolved product is both granted and requested, and false
     * without any request when only one is set; only a product with neither flag reaches
     * loadOrFetchProduct, whose granted flag is returned. E.g. a stored entry with granted false
     * has hasRequested true, so it returns false and is not fetched again.
     */
    @WorkerThread
    @Synchronized
    fun prepareBackupSpace(record: FileUploadRecord): Boolean {
        if (!enabled) return false

        val backupType = record.getMetaInfoItem("backup_type")
        // Null or empty backup_type and "FILE_DIR" records are excluded.
        if (TextUtils.isEmpty(backupType) || "FILE_DIR" == backupType) return false

        val userId = CloudDriveHelper.getUserId()!!
        if (userId.isEmpty()) return false

        val existing = resolveProduct(userId)
        if (existing.granted && existing.hasRequested) return true
        if (existing.granted || existing.hasRequested) return false

        val product = loadOrFetchProduct(userId)
        product.toString()
        // Cached even when not granted, so later calls for the same user get it back from
        // resolveProduct and return false without a request.
        cachedProduct = product
        if (product.granted) {
            // Only granted products are stored, under the key buildCacheKey gives for the
            // product's actId.
            CloudGroupConfigStore.putString(
                buildCacheKey(userId, product.actId), product.toJson()
            )
        }

        // Blocks the calling thread for two seconds while holding the lock, so other synchronized
        // calls on this object wait too.
        Thread.sleep(2000)

        return product.granted
    }

    /**
     * Sends the receive request, and a second one only when the first returns false.
     */
    fun hasReceivedRight(actId: String, productId: String): Boolean {
        return receiveActivityRight(actId, productId) || receiveActivityRight(actId, productId)
    }

    /**
     * Uses the cache only when it holds this user and the fixed activity id; otherwise reads only
     * the fixed-activity key and returns a new, uncached product whose hasRequested is false.
     */
    @Synchronized
    fun getProductForUser(userId: String): ActivityProduct {
        if (cachedProduct?.userId == userId
            && cachedProduct?.actId == "cd1cc6216ed6425da93c05e4d0cb9dec"
        ) {
            return cachedProduct!!
        }
        val raw = CloudGroupConfigStore.getString(
            buildCacheKey(userId, "cd1cc6216ed6425da93c05e4d0cb9dec"), ""
        )!!
        return if (raw.isNotEmpty()) {
            ActivityProduct(userId, raw)
        } else {
            ActivityProduct(userId)
        }
    }

    /**
     * Removes only the entry read in step 1 of loadOrFetchProduct; cachedProduct and the keys from
     * buildCacheKey are untouched.
     */
    fun clearCache(uid: String): Unit {
        CloudGroupConfigStore.remove("cloud_backup_space_test_" + uid)
    }

}
