package fileshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

/**
 * Shares local files through the system share sheet. The files go out as content uris of the
 * app's file provider, with their mime type (a common one for several files).
 */
public final class FileShareHelper {

    /** One local file to share: its path and mime type. */
    public static class FileShareItem {
        public String path;
        public String mimeType;
    }

    private FileShareHelper() {
    }

    /** Opens the share sheet for the files that exist; the callback hears whether it opened. */
    public static void shareFiles(List<FileShareItem> items, ValueCallback<Boolean> callback) {
        boolean shared = false;
        Context context = AppContextHolder.getContext();
        if (context != null && items != null) {
            try {
                ArrayList<Uri> uris = new ArrayList<>();
                List<String> mimeTypes = new ArrayList<>();
                String authority = context.getPackageName() + ".fileprovider";
                for (FileShareItem item : items) {
                    if (item == null || TextUtils.isEmpty(item.path)) {
                        continue;
                    }
                    File file = new File(item.path);
                    if (!file.isFile()) {
                        continue;
                    }
                    uris.add(FileProvider.getUriForFile(context, authority, file));
                    mimeTypes.add(item.mimeType);
                }
                if (!uris.isEmpty()) {
                    Intent intent;
                    if (uris.size() == 1) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    } else {
                        intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    }
                    intent.setType(commonMimeType(mimeTypes));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, null);
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(chooser);
                    shared = true;
                }
            } catch (RuntimeException e) {
                shared = false;
            }
        }
        if (callback != null) {
            callback.onReceiveValue(shared);
        }
    }

    /** The type of all files: their own when they agree, "type/*" when only the main type does. */
    private static String commonMimeType(List<String> mimeTypes) {
        String common = null;
        for (String type : mimeTypes) {
            if (TextUtils.isEmpty(type) || !type.contains("/")) {
                return "*/*";
            }
            if (common == null) {
                common = type;
            } else if (!common.equals(type)) {
                String main = type.substring(0, type.indexOf('/'));
                if (!common.startsWith(main + "/")) {
                    return "*/*";
                }
                common = main + "/*";
            }
        }
        return common != null ? common : "*/*";
    }
}
