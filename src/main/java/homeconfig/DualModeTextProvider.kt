package homeconfig

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.ValueCallback
import com.alrivik.feature.homepage.cms.DualModeConfig
import com.alrivik.ui.resource.ResourceUtil
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Texts of the home search bar in normal and in dual mode (search and AI chat side by side), from
 * the CMS dual mode config; the built-in texts stand in for any text the config leaves empty.
 */
class DualModeTextProvider private constructor() {

    /** The CMS dual mode config: [load] reads it and follows its updates, [observe] is told of each. */
    class ConfigHolder internal constructor(private val resCode: String) {

        @Volatile
        var value: DualModeConfig? = null
            private set

        private val observers = CopyOnWriteArrayList<ValueCallback<DualModeConfig>>()

        @Volatile
        private var listening = false

        /** Reads the current config; the first call also starts following CMS updates. */
        fun load() {
            value = CMSService.getInstance().getMultiDataConfig(resCode, DualModeConfig::class.java)
                ?.bizDataList?.firstOrNull()
            if (listening) return
            listening = true
            CMSService.getInstance().addMultiDataConfigListener(resCode, DualModeConfig::class.java, false,
                object : MultiDataConfigListener<DualModeConfig> {
                    override fun onMultiDataChanged(resCode: String?, data: CMSMultiData<DualModeConfig>?, fromCache: Boolean) {
                        val config = data?.bizDataList?.firstOrNull() ?: return
                        value = config
                        mainHandler.post { observers.forEach { it.onReceiveValue(config) } }
                    }
                })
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
        private const val RES_CODE = "cms_home_dual_mode_config"

        private val mainHandler = Handler(Looper.getMainLooper())

        @JvmField
        val instance = DualModeTextProvider()

        @JvmStatic
        val dualModeConfig = ConfigHolder(RES_CODE)
    }
}
