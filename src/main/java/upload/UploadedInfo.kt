package upload

/** What the server keeps of an uploaded file: [uploadFile] with its url and id, or null. */
class UploadedInfo(val uploadFile: UploadedFile?) {

    /** An uploaded file: where it can be fetched and the id the server gave it. */
    class UploadedFile(val url: String?, val fileId: String?)
}
