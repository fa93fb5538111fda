/*
 * Exposes a page store as VideoSourceInfo: headers come from mapping the page's current state, the
 * thumbnail getter hands back the store itself, and the headers provider wraps the store. Each
 * method defers to the shared surgeonFlag hook when its key is supported.
 */
package cloudplayer.state

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp.kmp_clouddrive.video.VideoParamsProvider
import com.bririlin.kmp.kmp_clouddrive.video.VideoSourceInfo
import com.bririlin.kmp.kmp_clouddrive.video.stat.CollectionStatProvider
import com.bririlin.kmp.kmp_clouddrive.video.stat.PageStatsMapper

class PageStatsProvider(val store: PageStore) : VideoSourceInfo {
    
    override fun getHeaders(): Map<String, String> {
        if (InstrumentAPI.support(surgeonFlag, "4")) {
            return surgeonFlag?.`surgeon$dispatch`("4", arrayOf(this)) as MutableMap<String, String>
        }
        // The mapping runs again on each call instead of being cached.
        return PageStatsMapper.headers(store.getStateFlow().value)
    }

    override fun getThumbnail(): PageStore? {
        if (InstrumentAPI.support(surgeonFlag, "3")) {
            return surgeonFlag?.`surgeon$dispatch`("3", arrayOf(this)) as PageStore?
        }
        return store
    }

    override fun getHeadersProvider(): VideoParamsProvider {
        if (InstrumentAPI.support(surgeonFlag, "2")) {
            return surgeonFlag?.`surgeon$dispatch`("2", arrayOf(this)) as VideoParamsProvider
        }
        // A new CollectionStatProvider is made per call, each over the same store.
        return CollectionStatProvider(store)
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
