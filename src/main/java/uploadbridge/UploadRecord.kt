package uploadbridge

/**
 * What is kept of a chat upload task so that it can be resumed: its session id, the business,
 * agent and trace it belongs to, the upload configuration and the file list (both as JSON), extra
 * data, and when it was stored (milliseconds since the epoch; 0 for "now").
 */
data class UploadRecord(
    val sessionId: String,
    val bizId: String,
    val agentId: String?,
    val traceId: String?,
    val configJson: String?,
    val filesJson: String?,
    val extra: String?,
    val timestamp: Long
)
