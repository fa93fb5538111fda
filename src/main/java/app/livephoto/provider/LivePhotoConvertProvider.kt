/*
 * Object that returns an AiFullscreenDetectedResult, either from the surgeon dispatch hook when it
 * is set or from ServiceLocator's default scope.
 */
package app.livephoto.provider

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import locator.ServiceLocator

object LivePhotoConvertProvider {
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null;

    fun getConvertTask(): AiFullscreenDetectedResult {
        val surgeon = `$surgeonFlag`
        // When the surgeon reports support for key "1", its dispatch result is cast and returned,
        // and the locator is skipped.
        if (InstrumentAPI.support(surgeon, "1")) {
            val result = surgeon!!.`surgeon$dispatch`("1", arrayOf()) as AiFullscreenDetectedResult;
            return result
        }
        // The !! throws a NullPointerException if no service is registered for this class.
        return ServiceLocator.getService(
            ServiceLocator.defaultScope, AiFullscreenDetectedResult::class.java
        )!!;
    }
}
