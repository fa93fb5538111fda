package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioHelper

/** Opens the host's crop page on the focused image and keeps the cropped result as an edit. */
class CropImageEditAction : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        store.editFocusedImage { path, _, _ -> LanvoVioHelper.openCropPage(path) }
    }
}
