package app.operation

import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.util.SharedPrefsUtil
import platform.SQMobilePlatform

/**
 * Wraps SharedPrefsUtil with one preferences file per user, named from the current user id.
 * Strings default to empty and longs to 0.
 */
class UserStorage {
    /**
     * The account API is looked up once, but the user id is read on each call, so a change of user
     * switches files.
     */
    private var appInfoApi: AccountManagerApi? = SQMobilePlatform.get(
        AccountManagerApi::class.java
    )

    private fun getStorageName(): String {
        // If the account API is null, the name ends in the text "null".
        return "file_operation_data_" + appInfoApi?.getUserId()
    }

    fun getString(key: String): String? {
        return SharedPrefsUtil.getString3(
            getStorageName(),
            key, ""
        )
    }

    fun getLong(key: String): Long? {
        return SharedPrefsUtil.getLong2(
            getStorageName(),
            key, 0
        )
    }

    fun remove(key: String) {
        SharedPrefsUtil.remove(getStorageName(), key)
    }

    fun putString(key: String, value: String) {
        SharedPrefsUtil.putString(getStorageName(), key, value)
    }

    fun putLong(key: String, value: Long) {
        SharedPrefsUtil.putLong(getStorageName(), key, value)
    }
}
