package upload;

import com.rallevo.uploader.client.UploadParams;

import java.util.List;

/** Finds the files of a business (beside the regular logs) that an upload request should send. */
public interface BizFileFinder {

    /** The files to send for the request; an empty list when there are none. */
    List<UploadFileInfo> findFiles(UploadParams request) throws Exception;
}
