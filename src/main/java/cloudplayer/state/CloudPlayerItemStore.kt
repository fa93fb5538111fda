/*
 * Holds the state of one player item and gives access to its subtitle repository and to a
 * highlight service kept in a HighlightRepositoryHolder, which the companion's create builds. Each
 * getter first offers its call to the surgeonFlag hook shared by all instances, falling back to
 * the constructor values.
 */
package cloudplayer.state

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data.HighlightService
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleRepository

class CloudPlayerItemStore(
    initState: CloudPlayerItemState,
    private val itemSubtitleRepository: SubtitleRepository,
    onInit: ((Store<CloudPlayerItemState>) -> Unit)?,
    onClear: ((Store<CloudPlayerItemState>) -> Unit)?,
    internal val dependencies: HighlightRepositoryHolder
) : Store<CloudPlayerItemState>(initState, onClear) {

    /**
     * Constructor properties are assigned before this block runs, so onInit may already call the
     * getters; onClear goes straight to Store.
     */
    init {
        onInit?.invoke(this)
    }

    fun getDependencies(): HighlightRepositoryHolder {
        if (InstrumentAPI.support(surgeonFlag, "3")) {
            return surgeonFlag?.`surgeon$dispatch`("3", arrayOf(this)) as HighlightRepositoryHolder
        }
        return dependencies
    }

    fun getHighlightRepository(): HighlightService {
        if (InstrumentAPI.support(surgeonFlag, "4")) {
            return surgeonFlag?.`surgeon$dispatch`("4", arrayOf(this)) as HighlightService
        }
        // Reads the dependencies field directly, so a hook on getDependencies doesn't change this
        // result, while the holder's own hook still can.
        return dependencies.getHighlightRepository()
    }

    fun getSubtitleRepository(): SubtitleRepository {
        if (InstrumentAPI.support(surgeonFlag, "2")) {
            return surgeonFlag?.`surgeon$dispatch`("2", arrayOf(this)) as SubtitleRepository
        }
        return itemSubtitleRepository
    }

    /** The subtitle repository again, under the property name most callers read. */
    val subtitleRepository: SubtitleRepository
        /**
         * The JVM name keeps this getter from clashing with getSubtitleRepository, which would
         * otherwise have the same JVM signature.
         */
        @JvmName("subtitleRepositoryProperty") get() = getSubtitleRepository()

    // 创建一个工厂来管理对象的生成
    companion object Factory {
        @Transient
        private var surgeonFlag: ISurgeon? = null

        // 创建高光仓库依赖
        fun create(initState: CloudPlayerItemState): HighlightRepositoryHolder {
            if (InstrumentAPI.support(surgeonFlag, "1")) {
                return surgeonFlag?.`surgeon$dispatch`("1", arrayOf(this, initState)) as HighlightRepositoryHolder
            }
            // Every call builds a new repository, so holders from separate calls share none;
            // initState reaches only the hook.
            val highlightRepository = com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data.HighlightRepository()
            return HighlightRepositoryHolder(highlightRepository)
        }
    }
}
