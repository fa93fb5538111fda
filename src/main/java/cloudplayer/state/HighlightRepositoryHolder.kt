/*
 * Keeps one HighlightService given at construction and returns it on request, unless InstrumentAPI
 * supports key "1", in which case the shared surgeonFlag hook's result is returned instead.
 */
package cloudplayer.state

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data.HighlightService

class HighlightRepositoryHolder(private val highlightRepository: HighlightService) {
    
    fun getHighlightRepository(): HighlightService {
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            return surgeonFlag?.`surgeon$dispatch`("1", arrayOf(this)) as HighlightService
        }
        return highlightRepository
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
