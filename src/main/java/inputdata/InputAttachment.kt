package inputdata

/**
 * A file waiting to be attached to the chat input: its path and mime type.
 */
class InputAttachment(val path: String, val mimeType: String?)
