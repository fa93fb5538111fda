package homeconfig

import android.text.TextUtils
import android.webkit.ValueCallback
import com.alrivik.feature.homepage.cms.DualModeConfig
import com.alrivik.ui.resource.ResourceUtil
import com.bririlin.browser.R
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Texts of the home search bar in normal and in dual mode (search and AI chat side by side), from
 * the dual mode config; the built-in texts stand in for any text the config leaves empty.
 */
class DualModeTextProvider private constructor() {

    /**
     * The dual mode config: [load] reads it, [observe] is told of each update. The tree names no
     * remote resource for it, so there is none (null) and no update comes.
     */
    class ConfigHolder internal constructor() {

        @Volatile
        var value: DualModeConfig? = null
            private set

        private val observers = CopyOnWriteArrayList<ValueCallback<DualModeConfig>>()

        /** Reads the current config: none while the tree names no resource for it. */
        fun load() {
            value = null
        }

        /** [callback] runs on the main thread after each config update. */
        fun observe(callback: ValueCallback<DualModeConfig>) {
            observers.addIfAbsent(callback)
        }
    }

    /** The search bar hint in dual mode. */
    fun getDualModeHint(): String {
        val text = dualModeConfig.value?.searchPlaceholder
        return if (TextUtils.isEmpty(text)) ResourceUtil.getString(R.string.search_address_bar_hint_deep_think) else text!!
    }

    /** The search bar hint outside dual mode. */
    fun getDefaultHint(): String = ResourceUtil.getString(R.string.search_address_bar_hint_text)

    companion object {
        @JvmField
        val instance = DualModeTextProvider()

        @JvmStatic
        val dualModeConfig = ConfigHolder()
    }
}
