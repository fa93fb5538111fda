package chatconfig

import com.uc.sdk.cms.CMSService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The CMS switch of the chat list's feature (ChatQAContainerViewModel.isFeatureEnabled), read
 * from the CMS once when first asked; unset means off.
 */
object ChatFeatureConfig {

    private val enabled by lazy {
        MutableStateFlow(CMSService.getInstance().getParamConfig("chat_native_feature_enable", "false").toBoolean())
    }

    fun enabledFlow(): StateFlow<Boolean> = enabled.asStateFlow()
}
