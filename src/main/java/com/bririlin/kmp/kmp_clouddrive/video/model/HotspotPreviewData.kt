package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

/**
 * The hotspot progress preview of a video ("hotspot_preview_data" of [CloudPlayerPageParams]).
 * No caller reads a field of it yet, so it keeps none; unknown keys are skipped when decoding.
 */
@Serializable
class HotspotPreviewData
