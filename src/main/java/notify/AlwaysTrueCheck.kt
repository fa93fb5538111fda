package notify

/**
 * The handler of offline-download task messages (type 6); CloudDriveMessageListener creates it on
 * the first such message and handles the message itself (dispatch, apk auto-download, error toasts).
 */
class AlwaysTrueCheck
