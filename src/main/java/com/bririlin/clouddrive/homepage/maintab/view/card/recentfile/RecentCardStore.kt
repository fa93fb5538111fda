package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile

import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileGroup
import com.bririlin.kmp.kmp_clouddrive.file.model.response.CloudFileItem
import com.bririlin.kmp.kmp_clouddrive.home.recent_card.CloudRecentListState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The recent-files card's data as the card view reads it: whether the user collapsed the card,
 * a reload by login state, and the records as timeline items and category groups. It stands on
 * [RecentCardStateHolder], whose store the KMP middlewares fill.
 */
class RecentCardStore {

    private val holder = RecentCardStateHolder()

    /** Whether the signed-in user collapsed the card. */
    fun isHidden(): Boolean = holder.isCollapsed

    /** Loads the records again: from the cache when signed in, else the signed-out list. */
    fun reload() {
        holder.dispatchInitialIntent()
    }

    fun stateHolder(): StateHolder = StateHolder()

    inner class StateHolder {
        /** Every state the store takes, as the card reads it. */
        fun flow(): Flow<CardState> = holder.store.stateFlow().map { CardState(it) }

        fun value(): CardState = CardState(holder.store.currentState())
    }

    /** One state of the store: the timeline records and the records grouped by category. */
    class CardState(private val state: CloudRecentListState) {

        fun timelineItems(): List<CloudFileItem> = state.listData.map { CloudFileItem(it) }

        /** Type 3 images, 4 documents, any other type common files. */
        fun categoryGroups(): List<CloudFileGroup> = state.categoryListData.map { category ->
            CloudFileGroup(
                title = when (category.type) {
                    3 -> "图片"
                    4 -> "文档"
                    else -> "常用文件"
                },
                type = category.type,
                items = category.files.map { record ->
                    CloudFileGroup.Item(
                        name = record.displayName,
                        path = record.files.firstOrNull()?.pdirName.orEmpty(),
                        time = record.eventTime,
                        duration = record.files.firstOrNull()?.duration ?: 0L,
                        files = record.files,
                    )
                },
            )
        }
    }
}
