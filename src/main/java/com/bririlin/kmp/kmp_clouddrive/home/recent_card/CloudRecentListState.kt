package com.bririlin.kmp.kmp_clouddrive.home.recent_card

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentCategory
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel

/**
 * 云盘最近访问列表页数据模型
 */
public data class CloudRecentListState(
    /** 最近访问列表 */
    val listData: List<RecentFilesModel> = emptyList(),
    /** 实际文件信息 */
    val files: List<FileModel> = emptyList(),
    /** 最近访问列表(分类) */
    val categoryListData: List<RecentCategory> = emptyList(),
    /** 是否没有更多数据 */
    val noMore: Boolean = false,
    /** 是否没有图片更多数据 */
    val noImageMore: Boolean = false,
    /** 最近文件模型 */
    val recentFilesModel: RecentFilesModel? = null,
    /** 下一页的查询游标 */
    val nextQueryCursor: Map<String, Any?>? = null,
    /** 是否最后一页 */
    val isLastPage: Boolean = false
)
