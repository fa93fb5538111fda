package notify

/**
 * The handler of create-file messages (type 100); CloudDriveMessageListener creates it on the first
 * such message and stores the message itself (setting_clouddrive_last_create_file_msg).
 */
class CloudImageSync
