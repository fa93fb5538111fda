package com.bririlin.scank.feature.lanvovio.helper

/** Which editor the asset detail opens on an image (ILanvoVioHelper.openImageEdit). */
enum class EditType {
    TEXT,
    GRAFFITI,
    MOSAIC,
    DOC_FILTER,
}
