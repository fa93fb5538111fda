package app.module2;

import app.clouddrive.upload.BaseUploadHandler;

import uploadmodule.Initializer;

/**
 * The "initialize" step of the chat upload business (chat_upload_biz, see {@link ModuleRegistry}).
 * ChatUploadManager builds each chat record complete (path, size, content type, and the upload
 * host, biz id and entry in its meta info), so this step readies it as the base does: a size of 0
 * is read from the file.
 */
public class AudioBinderInterface extends BaseUploadHandler implements Initializer {
}
