package uploadview

/** A chat tool view that takes uploads: the same as [uploadconfig.UploadConfigProvider]. */
typealias UploadInputView = uploadconfig.UploadConfigProvider
