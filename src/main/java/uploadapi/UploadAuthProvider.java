package uploadapi;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

/** Gives the upload of a record the key that authorizes it, from the record and the server's auth meta. */
public interface UploadAuthProvider {

    String fetchAuthKey(FileUploadRecord record, String authMeta) throws Exception;
}
