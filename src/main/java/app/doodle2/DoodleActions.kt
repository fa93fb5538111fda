package app.doodle2

import android.text.TextUtils
import android.view.View
import com.alrivik.feature.webwindow.WebWindowParams
import com.ucweb.common.util.msg.MessageDef
import logging.DoodleLogger
import messagebus.MessageBus

/**
 * What the home page doodle does: a tap on the logo opens its link, the personalised doodle can
 * be closed, and the doodle settings can be opened.
 */
object DoodleActions {

    private const val TAG = "AnimDoodle"

    /** When the last doodle logo began to be built, in ms since boot; 0 before the first one. */
    @JvmStatic
    var lastCreateStart: Long = 0L
        private set

    /** A doodle logo begins to be built. */
    @JvmStatic
    fun onCreateStart() {
        lastCreateStart = android.os.SystemClock.elapsedRealtime()
        DoodleLogger.info(TAG, "doodle logo create start")
    }

    /** A tap on [logo] opens [linkUrl] in a web window; without a link the logo takes no taps. */
    @JvmStatic
    fun bindLogo(logo: View, linkUrl: String?) {
        if (TextUtils.isEmpty(linkUrl)) {
            logo.setOnClickListener(null)
            logo.isClickable = false
            return
        }
        logo.setOnClickListener {
            val params = WebWindowParams()
            params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_18
            params.tabId = linkUrl
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
        }
    }

    /** Closes the personalised doodle; [source] tells where the close came from, e.g. "home_menu". */
    @JvmStatic
    fun onPersonaliseClose(source: String) {
        DoodleLogger.info(TAG, "personalise doodle closed from $source")
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CLOSE_CURRENT_DOODLE, 0, 0, source)
    }

    /** Opens the doodle settings window; [fromMenu] is true when the doodle's menu asked for it. */
    @JvmStatic
    fun openDoodleSetting(fromMenu: Boolean) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_DOODLE_SETTING_WINDOW, if (fromMenu) 1 else 0, 0, null)
    }
}
