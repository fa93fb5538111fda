package config

import app.qa.QcEnv
import app.qa.SseConfig

/**
 * The stream settings a built Q&A client reads: those of [origin], with the builder's [enabled]
 * switch on top; [env] is the environment the client was built for.
 */
class ConfigHolder(
    private val enabled: Boolean,
    val env: QcEnv,
    private val origin: SseConfig
) : SseConfig by origin {

    override fun isEnabled(): Boolean = enabled
}
