package com.alrivik.feature.clouddrive.videoprobe

/**
 * The web video probe settings read by [VideoProbeNetworkManager]. The tree names no remote key for
 * them, so every value stays at the manager's own default: offline full report and header
 * collection off ("0"), the manager's detect parameters and a 60 s minimum between probes.
 */
class VideoProbeNetworkConfig {
    var enableOfflineFullReport: String = "0"
    var enableCollectAllHeaderField: String = "0"
    var playDetectParam: String =
        "played_duration_ms&down_net_bytes&media_duration_ms&online_playable_state=interval_ms:10000&video_res&ts_res_list&ts_host_list&ts_sample_list=pos:0|50|100&ts_error_list&ts_count&down_net_bytes&server_ip&last_down_time_ms"

    /** Seconds a resource must wait before it is probed again. */
    var minInterval: Int = 60
}
