/*
 * Bridges native cloud-drive screens and Flutter over one method channel held by a singleton.
 * Native callers use the outgoing methods to invoke Flutter. onMethodCall turns Flutter's calls
 * into MessageBus messages, dialog actions or home bubbles. The channel exists only between
 * onAttachedToEngine and onDetachedFromEngine, and outside that window every outgoing call is
 * silently dropped. The nested Result classes turn Flutter's asynchronous replies into plain
 * callbacks.
 */
package flutter.cloud

import android.content.Context
import android.util.Log
import app.devicelimit.DeviceLimitDialogs
import app.devicelimit.SingleDialogHolder
import app.clouddrive.model.BackupSetting
import cloud.alvania.backup.BackupFacade
import messageids.CloudDriveMsgIds
import com.bririlin.clouddrive.homepage.model.BubbleQueue
import com.bririlin.clouddrive.homepage.model.HomeBubble
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.Locale
import messaging.MessageBus
import org.json.JSONObject

object CloudAppPlugin : MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware {

    /**
     * Null before attach and after detach. Every outgoing method reaches it through a safe call
     * instead of failing.
     */
    private var channel: MethodChannel? = null

    private var appContext: Context? = null

    /**
     * Reduces Flutter's reply to the sort way. A non-empty string is passed through, while an
     * empty or non-string value, an error or a missing handler all yield null, so the callback
     * runs once per reply.
     */
    class SaveAsSortResult(private val callback: (String?) -> Unit) : MethodChannel.Result {
        override fun success(result: Any?) {
            if (result is String && result.isNotEmpty()) {
                callback(result)
            } else {
                callback(null)
            }
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            callback(null)
        }

        override fun notImplemented() {
            callback(null)
        }
    }

    /**
     * Handles the reply to shouldShowHomeDialog. For a non-empty scene string, resumeCallback
     * decides whether the scene is shown natively or reported back to Flutter. Empty or non-string
     * replies, errors and missing handlers are ignored.
     */
    class HomeDialogResult(private val resumeCallback: () -> Boolean) : MethodChannel.Result {
        override fun success(result: Any?) {
            if (result is String && result.isNotEmpty()) {
                if (resumeCallback()) {
                    MessageBus.getInstance().sendMessage(CloudDriveMsgIds.SHOW_FLUTTER_DIALOG, 0, 0, result)
                } else {
                    // Reports the rejected scene back to Flutter without waiting for a reply.
                    channel?.invokeMethod("cantShowHomeDialog", mutableMapOf<String, Any>(
                        "scene" to result
                    ))
                }
            }
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        }

        override fun notImplemented() {
        }
    }

    /**
     * callback receives true only when Flutter replies with success. If the channel is null,
     * nothing is sent and callback is never invoked.
     */
    fun switchHomeTab(tabName: String, callback: ((Boolean) -> Unit)? = null) {
        channel?.invokeMethod("onSwitchHomeBottomBar", mutableMapOf<String, Any>("tabName" to tabName), BooleanResult(callback))
    }

    fun openSearchPage(source: String = "", from: String = "") {
        channel?.invokeMethod("openSearchPage", mutableMapOf<String, Any>(
            "source" to source,
            "from" to from
        ))
    }

    fun openSecretPage(source: String = "home", from: String = "clouddrive_home_page") {
        channel?.invokeMethod("openSecretPage", mutableMapOf<String, Any>(
            "source" to source,
            "from" to from
        ))
    }

    fun requestHomeDialog(resumeCallback: () -> Boolean) {
        channel?.invokeMethod("shouldShowHomeDialog", null, HomeDialogResult(resumeCallback))
    }

    fun clearImageDiskCache() {
        channel?.invokeMethod("clearImageDiskCache", null)
    }

    /**
     * As with switchHomeTab, resultCallback is never called when the channel is null.
     */
    fun requestSaveAsSortWay(resultCallback: (String?) -> Unit) {
        channel?.invokeMethod("getSaveAsListSortWay", null, SaveAsSortResult(resultCallback))
    }

    /**
     * Sends the status string itself as the call arguments, not wrapped in a map.
     */
    fun notifyMemoriesCardStatus(status: String) {
        channel?.invokeMethod("onMemoriesCardStatusChanged", status)
    }

    fun openDocOverviewDialog(arguments: Map<String, Any>) {
        channel?.invokeMethod("openDocOverviewDialog", arguments)
    }

    /**
     * The return value only tells whether a channel was attached and the call was sent. It says
     * nothing about whether Flutter opened the file.
     */
    fun openFile(arguments: Map<String, Any>): Boolean {
        channel?.invokeMethod("openFile", arguments)
        return channel != null
    }

    fun openReferencesDialog(arguments: Map<String, Any>) {
        channel?.invokeMethod("openReferencesDialog", arguments)
    }

    fun openResourceDialog(arguments: Map<String, Any>) {
        channel?.invokeMethod("openResourceDialog", arguments)
    }

    fun preloadReferencesData(arguments: Map<String, Any>) {
        channel?.invokeMethod("preloadReferencesData", arguments)
    }

    fun previewFileWithBasicInfo(arguments: Map<String, Any>) {
        channel?.invokeMethod("previewFileWithBasicInfo", arguments)
    }

    fun saveSelectFile(arguments: Map<String, Any>) {
        channel?.invokeMethod("saveSelectFile", arguments)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {

    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        appContext = binding.applicationContext
        // Registers this object as the handler, so Flutter's calls on this channel name arrive in
        // onMethodCall.
        channel = MethodChannel(binding.binaryMessenger, "com.bririlin.flutter/method/clouddrive_app").apply {
            setMethodCallHandler(this@CloudAppPlugin)
        }
    }

    override fun onDetachedFromActivity() {

    }

    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Removing the handler first stops incoming calls. Nulling the channel then turns all
        // later outgoing methods into no-ops.
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method) {
            "switchHomeBottomBar" -> {
                // Without a tabName nothing is posted, yet the call is still answered with true
                // below.
                call.argument<String>("tabName")?.let { tabName ->
                    try {
                        MessageBus.getInstance().sendMessage(CloudDriveMsgIds.SWITCH_HOME_BOTTOM_BAR, 0, 0, JSONObject().also { obj ->
                            obj.put("tabName", tabName)
                            obj.put("from", "flutter")
                        })
                    } catch (e: Exception) {
                        // Errors from building or posting the JSON are logged, so execution
                        // continues to the shared reply below.
                        Log.e("CloudAppPlugin", "switchHomeBottomBar error: $e")
                    }
                }

            }
            "showHomeBottomBar" -> {
                MessageBus.getInstance().sendEmptyMessage(CloudDriveMsgIds.SHOW_HOME_BOTTOM_BAR)
            }
            "closeHomeBottomBar" -> {
                MessageBus.getInstance().sendEmptyMessage(CloudDriveMsgIds.CLOSE_HOME_BOTTOM_BAR)
            }
            "showBubbleMessage" -> {
                val id = call.argument<String>("id")
                val content = call.argument<String>("content")
                // A missing id or content becomes an empty string. The other two arguments are the
                // same fixed values for every bubble.
                BubbleQueue.postBubble(HomeBubble(id.orEmpty(), content.orEmpty(), 3, 3000L))
            }
            "hideFlutterDialog" -> {
                MessageBus.getInstance().sendEmptyMessage(CloudDriveMsgIds.HIDE_FLUTTER_DIALOG)
            }
            "showFlutterDialog" -> {
                // Without a scene argument, no dialog is requested.
                call.argument<String>("scene")?.let {
                    MessageBus.getInstance().sendMessage(CloudDriveMsgIds.SHOW_FLUTTER_DIALOG, 0, 0, it)
                }
            }
            "flutterInitFinish" -> {
            }
            "exitDevicePage" -> {
                // Only an explicit true dismisses both dialogs. False or a missing argument
                // resumes whatever dialog was pending.
                val deleted = call.argument<Boolean>("deleted")
                if (deleted == true) {
                    DeviceLimitDialogs.dismissDeviceLimitDialog()
                    DeviceLimitDialogs.dismissDeviceOfflineDialog()
                } else {
                    DeviceLimitDialogs.resumePendingDialog()
                }
            }
            "getBackupActionType" -> {
                var status = 0
                // A missing backup_type leaves status at 0, which is still returned to Flutter.
                call.argument<String>("backup_type")?.let {
                    // "all" combines the flags of every default backup type
                    if ("all" == it.lowercase(Locale.ROOT)) {
                        for (type in BackupSetting.DEFAULT_BACKUP_LIST) {
                            // If the per-type results are 1 and 4, status becomes 5. Overlapping
                            // bits such as 3 and 1 give 3, not 4.
                            status = status.or(BackupFacade.getBackupCount(type))
                        }
                    } else {
                        status = BackupFacade.getBackupCount(it)
                    }
                }
                result.success(status)
                // Returns early because status was already sent. Answering the same call again
                // with the shared success(true) below raises an error in Flutter's channel.
                return
            }
            "renderSuccess" -> {
                call.argument<String>("tabName")?.let {
                    try {
                        MessageBus.getInstance().sendMessage(CloudDriveMsgIds.RENDER_SUCCESS, 0, 0, it)
                    } catch (e: Exception) {
                        Log.e("CloudAppPlugin", "switchHomeBottomBar error: $e")
                    }
                }
            }
            "updateTransportCount" -> {
                // The count is forwarded with whatever type Flutter sent, unconverted.
                call.argument<Any>("count")?.let {
                    MessageBus.getInstance().sendMessage(CloudDriveMsgIds.UPDATE_TRANSPORT_COUNT, 0, 0, it)
                }
            }
            "deleteGroup" -> {
                // Forwards the whole arguments object unchanged, even when it is null.
                MessageBus.getInstance().sendMessage(CloudDriveMsgIds.DELETE_GROUP, 0, 0, call.arguments)
            }
            "homeShareFileSaved" -> {
                MessageBus.getInstance().sendMessage(CloudDriveMsgIds.HOME_SHARE_FILE_SAVED, 0, 0, call.arguments)
            }
            "showCloudDriveLoading" -> {
                SingleDialogHolder.INSTANCE.showDialog()
            }
            "dismissCloudDriveLoading" -> {
                SingleDialogHolder.INSTANCE.dismissDialog()
            }
            "hideMemoriesHomeCardPage" -> {
                MessageBus.getInstance().sendEmptyMessage(CloudDriveMsgIds.HIDE_MEMORIES_HOME_CARD)
            }
            "removeMemoriesHomeCardPage" -> {
                MessageBus.getInstance().sendEmptyMessage(CloudDriveMsgIds.REMOVE_MEMORIES_HOME_CARD)
            }
            "showMemoriesHomeCardPage" -> {
                MessageBus.getInstance().sendEmptyMessage(CloudDriveMsgIds.SHOW_MEMORIES_HOME_CARD)
            }
            "showDeviceLimitDialog" -> {
                DeviceLimitDialogs.showDeviceLimitDialog()
            }
            "showDeviceOfflineDialog" -> {
                DeviceLimitDialogs.showDeviceOfflineDialog()
            }
        }
        // Shared reply for every branch except getBackupActionType, including method names not
        // matched above. Those calls get true once their branch finishes.
        result.success(true)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

    }
}
