/*
 * A Store for page state that also holds the page's repository; reads of it go through
 * getRepository, so the shared surgeonFlag hook can supply another one when key "1" is supported.
 */
package cloudplayer.state

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.repository.IRepository

class PageStore(
    initState: CloudPlayerPageState,
    private val pageRepository: IRepository
) : Store<CloudPlayerPageState>(initState) {

    /** The repository again, under the property name most callers read. */
    val repository: IRepository
        /**
         * The JVM name keeps this getter from clashing with getRepository, which would otherwise
         * have the same JVM signature.
         */
        @JvmName("repositoryProperty") get() = getRepository()

    fun getRepository(): IRepository {
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            return surgeonFlag?.`surgeon$dispatch`("1", arrayOf(this)) as IRepository
        }
        return pageRepository
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
