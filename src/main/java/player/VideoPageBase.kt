package player

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.StatContext
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.stat.KmpAnthologyStatHelper
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * What every cloud video page controller does: switch the playing item, step to the previous or
 * next one, hand out the item stores and say what happens when playback completes.
 */
interface VideoPageBase {

    /** Plays [newPlayItem] of [tabInfo]; the switch is recorded with [autoSwitchType]. */
    fun switchToVideo(
        newPlayItem: PlayItem,
        tabInfo: TabInfo,
        autoSwitchType: KmpAnthologyStatHelper.AutoSwitchType,
    )

    /**
     * Plays [newPlayItem] of [tabInfo]; with [inheritState] the new item takes over the playing
     * item's state.
     */
    fun changePlayItem(
        newPlayItem: PlayItem,
        tabInfo: TabInfo,
        inheritState: Boolean = false,
        autoSwitchType: KmpAnthologyStatHelper.AutoSwitchType = KmpAnthologyStatHelper.AutoSwitchType.MANUAL,
    )

    /** The item after the playing one in its list; null at the end or when it is not found. */
    fun getNextPlayItem(): PlayItem?

    /** The item before the playing one in its list; null at the start or when it is not found. */
    fun getPrevPlayItem(): PlayItem?

    /** The store of the playing item, as it changes. */
    fun getCurrentItemStoreFlow(): MutableStateFlow<Store<CloudPlayerItemState>?>

    /** The store of [item], created when it has none yet. */
    fun getOrCreateItemStore(item: PlayItem): Store<CloudPlayerItemState>

    /** The stat context of the page and its playing item; null while nothing plays. */
    fun getStatContext(): StatContext?

    fun isAutoPlayEnabled(): Boolean

    /** The playing item reached its end. */
    fun onPlayComplete()
}
