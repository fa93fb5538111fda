/*
 * Maps a ReportResult to a string by returning its failReason, for use wherever a Callback2
 * projection is expected.
 */
package com.alrivik.feature.clouddrive.upload.speedrace

import com.alrivik.feature.clouddrive.upload.speedrace.UploadSpeedRaceReporter.ReportResult
import functional.Callback2

class ItemIdExtractor : Callback2<ReportResult, String> {
    override fun invoke(item: ReportResult): String {
        return item.failReason
    }
}
