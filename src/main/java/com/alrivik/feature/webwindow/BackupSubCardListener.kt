package com.alrivik.feature.webwindow

import android.webkit.ValueCallback
import appconfig.AppConfig
import com.alrivik.feature.homepage.cms.LogoForceSwitchCmsData
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The home toolbar's configuration: whether its items show their text under the icon (a setting),
 * and the logo style switch that the CMS pushes (see LogoStyleCmsListener). Listeners of either are
 * registered either as the one held strongly (strong = true) or, like the toolbar presenters of
 * several windows, held weakly so that a closed window is not kept.
 */
class BackupSubCardListener private constructor() {

    /** Whether the toolbar items show their text; shown unless the user turned it off. */
    val isEnabled: Boolean
        get() = AppConfig.getInstance().getBoolean(KEY_TOOLBAR_TEXT_VISIBLE, true)

    /** The last logo style switch the CMS pushed, or null before any. */
    var logoSwitchData: LogoForceSwitchCmsData? = null

    /** The icon style of the toolbar items: the value of the CMS logo style switch, empty before any. */
    val iconStyle: String
        get() = logoSwitchData?.value.orEmpty()

    fun registerSettingListener(strong: Boolean, listener: ValueCallback<Boolean>?) {
        if (listener == null) {
            return
        }
        if (strong) {
            settingCallback = listener
        } else if (settingCallbacks.none { it.get() === listener }) {
            settingCallbacks.add(WeakReference(listener))
        }
    }

    fun registerCmsListener(strong: Boolean, listener: ValueCallback<LogoForceSwitchCmsData>?) {
        if (listener == null) {
            return
        }
        if (strong) {
            logoCallback = listener
        } else if (logoCallbacks.none { it.get() === listener }) {
            logoCallbacks.add(WeakReference(listener))
        }
    }

    companion object {
        private const val KEY_TOOLBAR_TEXT_VISIBLE = "setting_toolbar_text_visible"

        @JvmField
        val INSTANCE = BackupSubCardListener()

        @JvmStatic
        val instance: BackupSubCardListener
            get() = INSTANCE

        private var settingCallback: ValueCallback<Boolean>? = null
        private val settingCallbacks = CopyOnWriteArrayList<WeakReference<ValueCallback<Boolean>>>()

        /** The listener of the logo style switch held strongly, if any. */
        @JvmStatic
        var logoCallback: ValueCallback<LogoForceSwitchCmsData>? = null
            private set

        /** The listeners of the logo style switch held weakly. */
        @JvmStatic
        val logoCallbacks = CopyOnWriteArrayList<WeakReference<ValueCallback<LogoForceSwitchCmsData>>>()
    }
}
