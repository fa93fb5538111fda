package attachment;

import android.text.TextUtils;

import com.talvovex.wellevex2.tab.common.upload.UploadFileItem;

import java.util.ArrayList;
import java.util.List;

/** Turns the files picked for an AI image request into the attachments the request carries. */
public final class AipicFileConverter {

    public static final AipicFileConverter INSTANCE = new AipicFileConverter();

    private AipicFileConverter() {
    }

    /**
     * One attachment per file, in order: a remote file keeps only its cloud id and url, a local
     * one its path too. Files with neither a local path nor a cloud id are left out.
     */
    public List<ImageAttachment> convert(List<UploadFileItem> files) {
        List<ImageAttachment> result = new ArrayList<>();
        if (files == null) {
            return result;
        }
        for (UploadFileItem item : files) {
            if (item == null) {
                continue;
            }
            String path = item.isRemoteUrl() ? null : item.getLocalPath();
            if (TextUtils.isEmpty(path) && TextUtils.isEmpty(item.getMaterialId())) {
                continue;
            }
            result.add(new ImageAttachment(path, item.getWidth(), item.getHeight(),
                    item.getMaterialId(), item.getMaterialUrl()));
        }
        return result;
    }
}
