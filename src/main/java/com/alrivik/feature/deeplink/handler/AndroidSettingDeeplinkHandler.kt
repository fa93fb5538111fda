/*
 * Handles deeplinks whose extra field is URL-encoded JSON. The action "jump_app_setting" opens
 * this app's system details settings page, and any other action is only logged. matches returns
 * true in every case, so every request passed in is treated as handled.
 */
package com.alrivik.feature.deeplink.handler

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import appcontext.AppContextHolder
import com.ucweb.common.util.SystemUtil
import app.request.AdRequestParams
import app.request.RequestMatcher
import java.net.URLDecoder
import org.json.JSONObject

class AndroidSettingDeeplinkHandler : RequestMatcher {
    override fun matches(deepLink: AdRequestParams?): Boolean {
        var action: String? = null
        try {
            // A null extra or invalid JSON throws here. The throwable is caught and logged, and
            // action stays null, which leads to the unknown-action branch.
            val extraParamsStr: String = URLDecoder.decode(deepLink?.extra, "UTF-8")
            val extraParams = JSONObject(extraParamsStr)
            action = extraParams.optString("action")
        } catch (ex: Throwable) {
            Log.e(TAG, "parse action fails, $ex")
        }
        if ("jump_app_setting" == action) {
            val context: Context = AppContextHolder.getApplicationContext()
            val sdkVersion: Int = SystemUtil.sdkVersion
            try {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", context.packageName, null)
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = uri
                context.startActivity(intent)
            } catch (e: Throwable) {
            }
        } else {
            Log.e(TAG, "unknown action, $action")
        }
        return true
    }

    companion object {
        private const val TAG = "AndroidSettingHandler"
    }
}
