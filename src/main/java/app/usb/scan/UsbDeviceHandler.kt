/*
 * Turns USB connect and disconnect callbacks into UI and scan state, held in one shared instance:
 * the device manager, a per-connection UsbFileScanner and its DeviceInfo2. A connect shows a
 * device dialog on the USB thread and a disconnect dismisses it. The dialog's callback starts an
 * import flow. If the account is not logged in, a login window is requested through the message
 * bus. Otherwise storage permission is requested, and only a grant opens a file-selector page
 * whose device details travel as an encoded URL parameter. startScan and cancelScan do nothing
 * until onConnected has created a scanner.
 */
package app.usb.scan

import android.hardware.usb.UsbDevice
import appcontext.AppContextHolder
import com.bririlin.browser.R
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.personal.mianpage.AccountPageConfig
import com.alrivik.services.permission.PermissionRequest2
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.usbextend.DeviceManager2
import com.alrivik.usbextend.UsbConnectionListener
import com.alrivik.usbextend.UsbLog
import com.alrivik.usbextend.UsbThreadManager
import com.alrivik.usbextend.model.DeviceProtocol
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.permission.scene.StorageScene
import messagebus.MessageBus
import org.json.JSONObject
import codec.UrlEncoder
import usbdialog.LoginRunnable
import usbdialog.UsbDeviceDialog
import usbevent.UsbEventChannel
import usbmodel.DeviceInfo2
import ranking.MscManager
import usb.mtp.MtpManager

class UsbDeviceHandler : UsbConnectionListener {
    private var usbDevice: DeviceManager2? = null
    private var dialog: UsbDeviceDialog? = null
    private var scanner: UsbFileScanner? = null
    private var deviceInfo: DeviceInfo2? = null
    /**
     * Set true only by onConnected with a non-null manager, and back to false only by
     * onDisconnected.
     */
    private var connected: Boolean = false

    fun isConnected(): Boolean {
        return this.connected
    }

    override fun onConnected(manager: DeviceManager2?) {
        // The protocol is logged before the null check, so a null manager is still logged, then
        // returns with the previous state kept.
        val log_protocol = manager?.getDeviceInfo()?.getProtocol()
        UsbLog.log("UsbScanner onConnected device protocol: ${log_protocol}")
        if (manager == null) return
        this.usbDevice  = manager
        this.connected = true
        this.scanner = UsbFileScanner(manager)
        deviceInfo = manager.getDeviceInfo()
        // Posted after deviceInfo is assigned, so the dialog built in showDeviceDialog reads this
        // device's info.
        UsbThreadManager.post { showDeviceDialog(this) }
        val stats_params: HashMap<String, String> = HashMap()
        // The stats type comes from the manager's class: MtpManager gives "mtp", MscManager gives
        // "msc", and any other class gives "disk".
        if (usbDevice is MtpManager) {
            stats_params["type"] = "mtp"
        } else if (usbDevice is MscManager) {
            stats_params["type"] = "msc"
        } else {
            stats_params["type"] = "disk"
        }
        UsbLog.log("ConnectDeviceSuccess:$stats_params")
        CloudDriveStats.reportEntryEvent("usb_connect_type", null, stats_params)
    }

    override fun onDisconnected(device: UsbDevice?) {
        UsbLog.log("UsbScanner onDisconnected")
        // Stops the scanner's periodic timer and clears its scanned list before the scanner is
        // dropped; deviceInfo keeps its last value.
        scanner?.stopTimer()
        this.scanner = null
        this.usbDevice = null
        this.connected = false
        UsbThreadManager.post { dismissDialog(this) }
        // Notifies listeners of the channel with an empty JSON object as payload.
        UsbEventChannel.getInstance().sendEvent("onDisconnected", "{}")
    }

    fun startScan() {
        scanner?.startScanIfIdle()
    }

    fun cancelScan() {
        scanner?.cancelScan()
    }

    companion object {
        /**
         * Backed by the private InstanceHolder, so every getInstance call returns the same
         * handler.
         */
        private val instance = InstanceHolder.getSharedInstance()
        @JvmStatic fun getInstance() : UsbDeviceHandler = this.instance
        const val DEFAULT_FLAG = 0
        fun dismissDialog(helper: UsbDeviceHandler) {
            val dialog = helper.dialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
        /**
         * Any dialog still showing is dismissed first, so at most one of these dialogs is visible;
         * the new one is shown in a second posted task, after this one returns.
         */
        fun showDeviceDialog(helper: UsbDeviceHandler) {
            val dialog = helper.dialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
            val deviceInfo2 = helper.deviceInfo
            // A null deviceInfo makes isMtp false, so the dialog is built in its non-MTP form.
            val isMtp = deviceInfo2?.getProtocol() == DeviceProtocol.MTP
            helper.dialog = UsbDeviceDialog(isMtp, deviceInfo2, AppContextHolder.getContext(),
                { autoImportPhotoAlbums ->
                    checkLoginThenImport(helper, autoImportPhotoAlbums)
                })
            UsbThreadManager.post {
                showDialog(helper)
            }
        }

        fun showDialog(helper: UsbDeviceHandler) {
            helper.dialog?.show()
        }

        fun askPhotoImport(helper: UsbDeviceHandler, autoImport: Boolean) {
            helper.requestStoragePermission { granted ->
                onAlbumImportChoice(helper, autoImport, granted)
            }
        }

        /**
         * A denied permission ends the flow silently; a grant goes straight to the selector with
         * the user's auto-import choice.
         */
        fun onAlbumImportChoice(helper: UsbDeviceHandler, autoImport: Boolean, granted: Boolean) {
            if (granted) helper.openFileSelector(autoImport)
        }

        /**
         * Both paths end in openFileSelector; the logged-out path only posts a login request and
         * returns, handing helper and autoImport to AccountExitAction for what follows.
         */
        fun checkLoginThenImport(helper: UsbDeviceHandler, autoImport: Boolean) {
            val isLoggedIn = AccountManager.getInstance().isLogin
            if (!isLoggedIn) {
                val callback = AccountExitAction(helper, autoImport)
                val config = AccountPageConfig()
                config.setReserved(false)
                config.setAccountDefine(AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.CLOUDDRIVE_HOMEPAGE, AccountDefine.BindSource.CLOUDDRIVE_HOMEPAGE))
                config.setSubTitle("2")
                config.setOnConfirm(LoginRunnable(callback))
                MessageBus.getInstance()
                    .sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config)
                return
            }
            helper.requestStoragePermission { granted ->
                onAlbumImportResult(helper, autoImport, granted)
            }
        }

        /**
         * Same rule as onAlbumImportChoice: nothing happens unless permission was granted.
         */
        fun onAlbumImportResult(helper: UsbDeviceHandler, autoImport: Boolean, granted: Boolean) {
            if (granted) helper.openFileSelector(autoImport)
        }
    }
    private object InstanceHolder {
        private val sharedInstance = UsbDeviceHandler()
        fun getSharedInstance() : UsbDeviceHandler = this.sharedInstance
    }

    private fun openFileSelector(autoImport: Boolean) {
        // The protocol decides the payload. MTP adds auto_import_photo_albums, device_make and
        // device_model and sets disk_type "camera". Other protocols get only device_id and
        // "card_reader". For example, an MSC device yields device_info {device_id}, disk_type
        // "card_reader" and protocol_type "MSC".
        val isMtp = deviceInfo?.getProtocol() == DeviceProtocol.MTP
        val qkParams = JSONObject()
        if (isMtp) {
            qkParams.put("auto_import_photo_albums", autoImport)
        }
        val deviceJson = JSONObject()
        if (isMtp) {
            deviceJson.put("device_make", deviceInfo?.getDeviceMake())
            deviceJson.put("device_model", deviceInfo?.getDeviceModel())
        }
        // With org.json, putting a null value removes the key, so a null deviceInfo leaves
        // device_id and protocol_type out of the payload.
        deviceJson.put("device_id", deviceInfo?.getDeviceId())
        qkParams.put("device_info", deviceJson)
        qkParams.put("disk_type", if (isMtp) "camera" else "card_reader")
        qkParams.put("protocol_type", deviceInfo?.getProtocol()?.name)
        val viewMode = JSONObject()
        viewMode.put("immerse", true)
        qkParams.put("flutter_view_mode", viewMode)
        val baseUrl = "http://www.app.example?qk_biz=cloud_disk&qk_module=/clouddrive/external_devices/file_selector&qk_tech=flutter"
        // The whole JSON text is URL-encoded so it can travel as the single qk_params query value.
        val qkParamsEncoded = UrlEncoder.encode(qkParams.toString())
        val urlWithParams = URLUtil.addParam(baseUrl, "qk_params", qkParamsEncoded, true)
        MessageBus.getInstance().dispatchMessage(MessageDef.MSG_OPEN_FLUTTER_APP, DEFAULT_FLAG, DEFAULT_FLAG, urlWithParams)
    }
    /**
     * Title and body text come from string resources. The result callback is wrapped in
     * BackupActionIconClickListener and passed as the handler for the CLOUD_DRIVE storage scene.
     */
    private fun requestStoragePermission(callback: (Boolean) -> Unit) {
        val title = ResourceUtil.getString(R.string.storage_permission_desc_title)
        val msg = ResourceUtil.getString(R.string.usb_permission_storage_desc_content)
        val handler = BackupActionIconClickListener(callback)
        val builder = PermissionRequest2.PermissionRequestBuilder()
        builder.setTitle(title)
        builder.setContent(msg)
        builder.setShowDescription(true)
        builder.setKeyPrefix("Cloud_Usb_Storage_")
        PermissionsUtil.requestPermission(
            handler,
            PermissionRequest2(builder),
            StorageScene.CLOUD_DRIVE
        )
    }
}
