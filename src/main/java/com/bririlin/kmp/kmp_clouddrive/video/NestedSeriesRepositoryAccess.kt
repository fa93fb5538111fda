@file:JvmName("NestedSeriesRepositoryAccess")

package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.repository.nested.NestedSeriesRepository

/** 嵌套剧集场景下的仓库，非嵌套时为 null；同 [getNestedSeriesRepository] */
val Store<CloudPlayerPageState>.nestedSeriesRepository: NestedSeriesRepository?
    @JvmName("nestedSeriesRepositoryOf") get() = getNestedSeriesRepository()
