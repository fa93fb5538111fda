package uploadstep;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

/** Gives the upload of a record the key that authorizes it, from the record and the server's auth meta. */
public interface CredentialProvider {

    String getAuthKey(FileUploadRecord uploadRecord, String authMeta) throws Exception;
}
