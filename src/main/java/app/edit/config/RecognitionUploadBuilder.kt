/*
 * Turns a RecognitionUploadData into a translate-type upload request that carries the caller name
 * and the source and target languages, or returns null when the args are marked origin.
 */
package app.edit.config

import app.scan.model.CropResult

class RecognitionUploadBuilder: UploadBuilder {
    override fun build(data: Any, uploadData: CropResult): UploadData.UploadRequest? {
        // The cast throws ClassCastException for any other data type, and uploadData is never
        // read.
        val recognitionData = data as RecognitionUploadData
        val recognitionArgs = recognitionData.relicRecognitionArgs
        // Matches RecognitionUploadData.isUploadNeeded, so origin args never produce a request.
        if (recognitionArgs.origin) {
            return null
        }
        val uploadRequest = UploadData.UploadRequest()
        uploadRequest.type = "translate"
        uploadRequest.params = HashMap<String, String>().apply {
            put("caller_name", recognitionArgs.callerName)
            put("src_lang", recognitionArgs.sourceLang)
            put("dst_lang", recognitionArgs.targetLang)
            put("request_tag", "native")
        }
        return uploadRequest
    }
}
