package editorbase

/**
 * Base of the upload managers that an editor is built with: the managers that hand the editor's
 * attachments on (see brarelor.UploadListenerHub). An editor without attachments takes this one
 * as it is.
 */
open class BaseUploadManager
