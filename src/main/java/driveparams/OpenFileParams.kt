package driveparams

/**
 * What CardMessages.MSG_OPEN_CLOUD_FILE carries: the cloud drive file [fid] to open, and the stat
 * parameters ([statParams], e.g. its source) that the open's result is reported with.
 */
class OpenFileParams(
    val fid: String,
    val statParams: Map<String, String>,
)
