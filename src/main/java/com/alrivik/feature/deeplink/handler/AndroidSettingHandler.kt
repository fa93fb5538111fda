/*
 * Handles a deep link whose encoded params decode from URL form into JSON with an action field.
 * The action jump_app_setting opens this app's system details page from the application context;
 * any other action, or a parse failure (where action stays null), is only logged. Launch failures
 * are swallowed, and the link always counts as handled.
 */
package com.alrivik.feature.deeplink.handler

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import appcontext.AppContextHolder
import app.deeplink.DeepLink
import app.deeplink.DeepLinkHandler
import org.json.JSONObject
import java.net.URLDecoder

class AndroidSettingHandler : DeepLinkHandler {

    override fun handleDeepLink(deepLink: DeepLink?): Boolean {
        var action: String? = null

        try {
            action = JSONObject(
                URLDecoder.decode(deepLink?.getEncodedParams(), "UTF-8")
            ).optString("action")
        } catch (ex: Throwable) {
            Log.e("AndroidSettingHandler", "parse action fails, $ex")
        }

        if ("jump_app_setting" == action) {
            val context = AppContextHolder.getApplicationContext()
            try {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", context.packageName, null)
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = uri
                context.startActivity(intent)
            } catch (ignore: Throwable) {
            }

        } else {
            Log.e("AndroidSettingHandler", "unknown action, $action")
        }

        return true
    }
}
