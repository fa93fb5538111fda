/*
 * Gathers the settings for one PaaConfig in mutable fields with defaults, and build() copies their
 * current values into a new PaaConfig tied to the main biz id given at construction.
 */
package app.source

import app.chat.model.CallbackRegistrar
import app.chat.model.ChatEnv
import app.chat.model.ClientBuilder
import app.chat.model.QcInstallStateProvider
import app.chat.model.TracingService
import com.alrivik.feature.aichat.PaaRequestConfig
import com.alrivik.feature.aichat.UrlPreconnector

class PaaConfigBuilder(
    private val mainBizId: String
) {
     var env: ChatEnv = ClientBuilder.ONLINE
     var sceneConfig: QcInstallStateProvider? = null
     /**
      * Has no default and must be set before build(); reading an unset lateinit throws
      * UninitializedPropertyAccessException.
      */
     lateinit var issueConfig: PaaRequestConfig
     var reporter: TracingService? = null
     var extra: CallbackRegistrar? = null
     var chatConfig: UrlPreconnector? = null
     var enableReport: Boolean = true

    fun build(): PaaConfig {
        // The bridge is always passed as null, so the built config's chatHost is null.
        return PaaConfig(
            env = env,
            mainBizId = mainBizId,
            reporter = reporter,
            sceneConfig = sceneConfig,
            issueConfig = issueConfig,
            jsBridge =  null,
            extra = extra,
            chatConfig = chatConfig,
            isEnableReport = enableReport
        )
    }
}
