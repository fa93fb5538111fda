package cloudplayimpl

import com.alrivik.business.stat.StatAgent
import com.bririlin.kmp.kmp_clouddrive.video.model.CDPlayHistoryRecord
import video.cloud.PlayHistoryReporter

/**
 * The host's [PlayHistoryReporter]: each play history record of the cloud player goes to the
 * app's stats as one "cloud_video_play_history" event (file, position, type and visit time; the
 * title and cover stay out). A null record is dropped.
 */
class PlayHistoryReporterImpl : PlayHistoryReporter {

    override fun report(record: CDPlayHistoryRecord?) {
        if (record == null) {
            return
        }
        val map = LinkedHashMap<String, String>()
        map["fid"] = record.fid ?: ""
        map["position"] = record.position.toString()
        map["type"] = record.type.toString()
        map["visit_time"] = record.visitTime.toString()
        StatAgent.onCustomEvent(EVENT_NAME, map)
    }

    private companion object {
        const val EVENT_NAME = "cloud_video_play_history"
    }
}
