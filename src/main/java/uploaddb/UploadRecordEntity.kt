package uploaddb

/** A stored chat upload task, as read back from the database. */
class UploadRecordEntity(
    var sessionId: String,
    var bizId: String?,
    var agentId: String?,
    var traceId: String?,
    var configJson: String?,
    var filesJson: String?,
    var extra: String?,
    var timestamp: Long?
)
