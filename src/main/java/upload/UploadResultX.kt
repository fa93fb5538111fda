package upload

/** The result of a material upload: the same type that the AI studio task builder reads. */
typealias UploadResultX = pi.UploadResult
