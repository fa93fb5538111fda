package uploadfile

/** A document of the chat file bar (see [uploaditem.DocUploadItem]). */
typealias DocFile = uploaditem.DocUploadItem
