package fileuploadimpl

import com.alrivik.aiuploader.fileupload.factory.FileUploaderFactory

/**
 * The host's [FileUploaderFactory]; the interface declares nothing, so neither does this.
 */
class FileUploaderFactoryImpl : FileUploaderFactory
