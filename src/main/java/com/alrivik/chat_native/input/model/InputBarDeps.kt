package com.alrivik.chat_native.input.model

import android.Manifest
import android.webkit.ValueCallback
import chatlogin.LoginCheck
import com.alrivik.chat_native.window.ChatViewVModel
import com.alrivik.services.permission.PermissionsUtil
import com.bririlin.kmp_ai_studio.privacy.PermissionType
import guard.GuardScene

/**
 * What the input bar's model hands its editor: the entry guard that the input entries pass before
 * they open.
 */
class InputBarDeps(private val chatVM: ChatViewVModel) {
    private val guard = EntryGuard(chatVM)

    fun entryGuard(): EntryGuard = guard

    /** An entry opens only for a logged-in user; [callback] hears whether it may open. */
    class EntryGuard(private val chatVM: ChatViewVModel) {
        fun check(scene: GuardScene, callback: (Boolean) -> Unit) {
            chatVM.getInputState().checkLogin(LoginCheck.Chat, null, callback)
        }
    }
}

/** The host of the input bar: the page it sits on, which asks for device permissions. */
class InputBarHost {
    private val permissionHelper = PermissionHelper()

    fun getPermissionHelper(): PermissionHelper = permissionHelper

    class PermissionHelper {
        /** Asks for the camera permission; [callback] hears whether it was granted. */
        fun request(type: PermissionType, callback: (Boolean) -> Unit) {
            val result = ValueCallback<Boolean> { granted -> callback(granted == true) }
            when (type) {
                PermissionType.Camera ->
                    PermissionsUtil.requestCameraPermission(result, true, null, null, "chat_input")
                // The input asks for no microphone here; it answers with the grant it has.
                PermissionType.Microphone ->
                    callback(PermissionsUtil.hasPermission(Manifest.permission.RECORD_AUDIO))
            }
        }
    }
}
