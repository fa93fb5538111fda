package uploadfile;

import com.rallevo.uploader.client.UploadParams;

import java.util.List;

/** Adds files of its own to a log upload request. */
public interface ExtraFileProvider {

    /** The extra files for the request; empty, not null, when there are none. */
    List<UploadFile> getExtraFiles(UploadParams uploadParams);
}
