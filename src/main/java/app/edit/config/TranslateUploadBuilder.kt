/*
 * Builds a translate-type upload request holding only the source and target languages from
 * TranslateUploadData, or returns null when the args are origin.
 */
package app.edit.config

import app.scan.model.CropResult

class TranslateUploadBuilder: UploadBuilder {
    override fun build(data: Any, uploadData: CropResult): UploadData.UploadRequest? {
        // Any other data type makes this cast throw, and uploadData is not read.
        val translateData = data as TranslateUploadData
        // Mirrors TranslateUploadData.isUploadNeeded.
        if (translateData.translateArgs.isOrigin()) {
            return null
        }
        val uploadRequest = UploadData.UploadRequest()
        uploadRequest.type = "translate"
        uploadRequest.params = HashMap<String, String>().apply {
            put("src_lang", translateData.translateArgs.getSourceLang())
            put("dst_lang", translateData.translateArgs.getTargetLang())
            put("request_tag", "native")
        }
        return uploadRequest
    }
}
