package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.EditType
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioHelper

/**
 * Opens the host's image editor of [editType] on the focused image (with its url and the cache id
 * of the shown side, and the page entry as source) and keeps the edited result.
 */
class ImageEditAction(private val editType: EditType) : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        val entry = store.state.value.entry
        store.editFocusedImage { path, item, showOrigin ->
            LanvoVioHelper.openImageEdit(
                path,
                editType,
                item.getShowImageUrl(showOrigin),
                if (showOrigin) item.originCacheId else item.detailCacheId,
                entry
            )
        }
    }
}
