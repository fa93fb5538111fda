package previewdata

import com.bririlin.kmp_ai_studio.http.data.SpaceItem

/**
 * What the ZaoDian video preview window shows: the generated item, its play/download/cover urls,
 * the record it came from and the extra values handed on to publishing. Sent as "data" with
 * MSG_AI_VIDEO_PREVIEW_OPEN / MSG_ZAODIAN_PREVIEW_UPDATE and read by MivoViaPreviewController.
 */
class PreviewData(
    var spaceItem: SpaceItem?,
    var displayUrl: String,
    var downloadUrl: String,
    var coverUrl: String,
    var previewUrl: String,
    var publishParam: List<String>,
    var recordId: String,
    var scene: String,
    var extraTag: String?,
    var extraInfo: String?,
    var from: String,
    var publishExtra: String,
)
