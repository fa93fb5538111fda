/*
 * Merges partial updates into CloudRecentListState: each constructor argument left null keeps the
 * existing state value, and each non-null one replaces it.
 */
package com.bririlin.kmp.kmp_clouddrive.home.recent_card

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentCategory
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel

/**
 * 云盘最近访问列表页 Reducer
 * 仅在相关 Action 存在时才会更新对应的状态数据
 */
public class CloudRecentListReducer(
    private val listData: List<RecentFilesModel>? = null,
    private val files: List<FileModel>? = null,
    private val categoryListData: List<RecentCategory>? = null,
    private val noMore: Boolean? = null,
    private val noImageMore: Boolean? = null,
    private val recentFilesModel: RecentFilesModel? = null,
    private val nextQueryCursor:  Map<String, Any?>? = null,
    private val lastPage:Boolean? =null
) : ReducerAction<CloudRecentListState> {

    /**
     * Because null means keep, this reducer cannot set nextQueryCursor or recentFilesModel back to
     * null. An empty list is not null, so CloudRecentListReducer(categoryListData = emptyList())
     * does clear categoryListData while every other field stays as it was. The argument lastPage
     * feeds the state field isLastPage.
     */
    override fun reducer(state: CloudRecentListState): CloudRecentListState {
        return state.copy(
            listData = listData ?: state.listData,
            files = files ?: state.files,
            categoryListData = categoryListData ?: state.categoryListData,
            noMore = noMore ?: state.noMore,
            noImageMore = noImageMore ?: state.noImageMore,
            recentFilesModel = recentFilesModel ?: state.recentFilesModel,
            nextQueryCursor = nextQueryCursor ?: state.nextQueryCursor,
            isLastPage = lastPage ?: state.isLastPage
        )
    }
}
