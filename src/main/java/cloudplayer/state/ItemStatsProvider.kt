/*
 * Turns the current state of an optional item store into string-valued stat maps for reporting.
 * Each stats getter reads the latest state value, passes it to a matching SubtitleStatsBuilder
 * function and drops null entries; getSelectionStatus instead asks the store's subtitle
 * repository. A hook supported for a getter's key replaces its result.
 */
package cloudplayer.state

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.stat.SubtitleStatsBuilder

// ItemStatsProvider 从播放项 store 获取统计数据，store 为空时返回空数据
class ItemStatsProvider(val store: CloudPlayerItemStore?) {

    /** The key of this play's stat record: the playing item's unique id, "" without a store. */
    fun getStatId(): String = store?.stateFlow?.value?.uniqueId ?: ""

    // 基础统计数据直接从 state 读取
    fun getBaseStats(): Map<String, String> {
        if (InstrumentAPI.support(surgeonFlag, "5")) {
            return surgeonFlag?.`surgeon$dispatch`("5", arrayOf(this)) as MutableMap<String, String>
        }
        // A null store yields an empty map rather than an error; the same holds for every stats
        // getter below.
        if (store == null) return mutableMapOf()
        // withoutNulls builds a new map on every call, so a map already returned is not altered by
        // later calls.
        return SubtitleStatsBuilder.basicStats(store.getStateFlow().value).withoutNulls()
    }

    fun getSourceStats(): Map<String, String> {
        if (InstrumentAPI.support(surgeonFlag, "2")) {
            return surgeonFlag?.`surgeon$dispatch`("2", arrayOf(this)) as MutableMap<String, String>
        }
        if (store == null) return mutableMapOf()
        return SubtitleStatsBuilder.tipsStats(store.getStateFlow().value).withoutNulls()
    }

    fun getStateStats(): Map<String, String> {
        if (InstrumentAPI.support(surgeonFlag, "3")) {
            return surgeonFlag?.`surgeon$dispatch`("3", arrayOf(this)) as MutableMap<String, String>
        }
        if (store == null) return mutableMapOf()
        return SubtitleStatsBuilder.panelStats(store.getStateFlow().value).withoutNulls()
    }
    
    // 获取字幕切换相关统计数据
    fun getSubtitleStats(subtitleInfo: SubtitleInfo): Map<String, String> {
        if (InstrumentAPI.support(surgeonFlag, "6")) {
            return surgeonFlag?.`surgeon$dispatch`("6", arrayOf(this, subtitleInfo)) as MutableMap<String, String>
        }
        if (store == null) return mutableMapOf()
        return SubtitleStatsBuilder.subtitleSwitchStats(store.getStateFlow().value, subtitleInfo).withoutNulls()
    }

    // 获取字幕使用相关统计数据（从 state 获取）
    fun getExtraStats(): Map<String, String> {
        if (InstrumentAPI.support(surgeonFlag, "7")) {
            return surgeonFlag?.`surgeon$dispatch`("7", arrayOf(this)) as MutableMap<String, String>
        }
        if (store == null) return mutableMapOf()
        return SubtitleStatsBuilder.usageStats(store.getStateFlow().value).withoutNulls()
    }

    // 获取仓库中的字幕选择状态（只读取，不触发更新）
    fun getSelectionStatus(): String {
        if (InstrumentAPI.support(surgeonFlag, "4")) {
            return surgeonFlag?.`surgeon$dispatch`("4", arrayOf(this)) as String
        }
        // Without a store the status is the empty string, not "no_selected".
        if (store == null) return ""
        // Goes through the store's getter, so the store's own hook for key "2" can swap the
        // repository.
        val repository = store.getSubtitleRepository()
        // Any status other than 1 or 2, e.g. 0 or 3, reads as "no_selected".
        return when (repository.getLoadState().getStatus()) {
            2 -> "complete"     // 完成选择
            1 -> "wait" // 等待选择
            else -> "no_selected"  // 未选择
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null

        /** The builders leave a key's value null when it is unknown; such keys are not reported. */
        private fun Map<String, String?>.withoutNulls(): Map<String, String> {
            // A LinkedHashMap keeps the builder's key order; e.g. {a=1, b=null, c=3} becomes {a=1,
            // c=3}.
            val result = LinkedHashMap<String, String>()
            for ((key, value) in this) {
                if (value != null) result[key] = value
            }
            return result
        }
    }
}
