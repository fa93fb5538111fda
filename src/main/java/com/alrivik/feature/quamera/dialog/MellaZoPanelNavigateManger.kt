package com.alrivik.feature.quamera.dialog

import com.alrivik.feature.quamera.bean.MellaZoJumpData
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus
import java.util.Locale

/**
 * Opens the AI image panel: the request goes as MSG_AI_STUDIO_AI_GEN_PANEL_OPEN with a map of
 * "mode" (a [MellaZoPanelMode]) and "data" (the jump data), the form WelleVexPanelController
 * reads, and the controller shows the panel in the create tab or in its own window.
 */
class MellaZoPanelNavigateManger {

    /** How much of the screen the panel takes, and how it opens. */
    enum class MellaZoPanelMode {
        FULL_MODE,
        HALF_MODE,
        LESS_MODE,
        MINI_MODE;

        @Volatile
        private var hideKeyboardStyle = false

        @Volatile
        private var halfRound = true

        /** Whether the panel opens without the keyboard. */
        fun getHideKeyboardStyle(): Boolean = hideKeyboardStyle

        fun setHideKeyboardStyle(hide: Boolean) {
            hideKeyboardStyle = hide
        }

        /** Whether the panel's top corners are rounded. */
        fun isHalfRound(): Boolean = halfRound

        fun setHalfRound(round: Boolean) {
            halfRound = round
        }
    }

    companion object {

        @Volatile
        private var pendingNavigate = false

        /** Whether a navigation to the panel waits (set by the voice assistant's flow). */
        @JvmStatic
        fun isPendingNavigate(): Boolean = pendingNavigate

        @JvmStatic
        fun setPendingNavigate(pending: Boolean) {
            pendingNavigate = pending
        }

        /**
         * The mode a jump's dialog_biz_scene names ("full", "half", "less", "mini", or the mode's
         * own name); FULL_MODE, the panel's default, otherwise.
         */
        @JvmStatic
        fun getPanelModeByScene(scene: String?): MellaZoPanelMode {
            val key = scene?.trim()?.uppercase(Locale.ROOT)
            if (key.isNullOrEmpty()) {
                return MellaZoPanelMode.FULL_MODE
            }
            return MellaZoPanelMode.values().firstOrNull { it.name == key || it.name == key + "_MODE" }
                ?: MellaZoPanelMode.FULL_MODE
        }

        /** Opens the panel in the mode the jump's scene names. */
        @JvmStatic
        fun openPanel(jumpData: MellaZoJumpData?) {
            openPanel(getPanelModeByScene(jumpData?.dialogBizScene), jumpData)
        }

        @JvmStatic
        fun openPanel(mode: MellaZoPanelMode, jumpData: MellaZoJumpData?) {
            pendingNavigate = false
            val request = HashMap<String, Any?>()
            request["mode"] = mode
            request["data"] = jumpData ?: MellaZoJumpData()
            MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_STUDIO_AI_GEN_PANEL_OPEN, 0, 0, request)
        }

        @JvmStatic
        fun open(mode: MellaZoPanelMode, jumpData: MellaZoJumpData?) {
            openPanel(mode, jumpData)
        }

        @JvmStatic
        fun navigate(mode: MellaZoPanelMode, jumpData: MellaZoJumpData?) {
            openPanel(mode, jumpData)
        }
    }
}
