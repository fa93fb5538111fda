/*
 * Requests camera permission behind an explanatory dialog and, if it is granted, opens an
 * AiChatSubTab limited to one picture. The sub-tab is AI_CORRECTION when aiToolScene is
 * "question_correction" and STUDY_TOPIC in every other case, including null. On denial it calls
 * PermissionsUtil.requestPermission once more and reports result code 2 with no items.
 */
package aichat

import android.webkit.ValueCallback
import hostapi.ChatNativeCameraHelper
import com.bririlin.browser.R
import com.alrivik.feature.qrcode.QrCodeController
import com.alrivik.feature.study.home.tab.CameraSubTabID
import com.alrivik.feature.study.main.ai.AiOpenParams
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.resource.ResourceUtil
import appcontext.AppContextHolder

class CameraOpener : ChatNativeCameraHelper {
    fun requestCameraAndOpen(openParams: AiOpenParams) {
        // The dialog's answer is routed to openIfGranted, so the grant and denial handling lives
        // in one place.
        val callback = ValueCallback<Boolean> { granted -> openIfGranted(openParams, granted) }
        val title = ResourceUtil.getString(R.string.permission_dialog_camera_title)
        // The content template's placeholder is filled with a fixed feature label.
        val content = String.format(
            ResourceUtil.getString(R.string.permission_dialog_camera_content),
            "AI对话"
        )
        PermissionsUtil.requestPermissionWithDialog(
            callback,
            true,
            title,
            content,
            "Camera_Open"
        )
    }

    companion object {
        /**
         * JvmStatic lets Java callers reach this without going through the companion instance.
         */
        @JvmStatic
        fun openIfGranted(openParams: AiOpenParams, granted: Boolean) {
            if (granted) {
                val subTabId = if (openParams.aiToolScene == "question_correction") {
                    CameraSubTabID.AI_CORRECTION
                } else {
                    CameraSubTabID.STUDY_TOPIC
                }
                val controller = AiChatSubTab(subTabId, 1)
                controller.openWithParams(openParams)
            } else {
                PermissionsUtil.requestPermission(
                    AppContextHolder.context,
                    ResourceUtil.getString(R.string.permission_group_camera),
                    QrCodeController.CAMERA_PERMISSIONS,
                    "Camera_Open"
                )
                // Result code 2 is sent right after the request call returns. It does not wait for
                // the outcome of the second request.
                openParams.resultCallback?.onResult(2, null)
            }
        }
    }
}
