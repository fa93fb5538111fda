package notify

/**
 * The handler of pending-task messages (type 1001); CloudDriveMessageListener creates it on the
 * first such message and dispatches the message itself (CloudDriveMessageCenter.dispatchPendingMessage).
 */
class PendingState
