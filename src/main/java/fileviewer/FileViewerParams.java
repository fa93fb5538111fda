package fileviewer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the export file viewer (MSG_OPEN_EXPORT_FILE_VIWER) opens: the files and the params it
 * reports with (page entry, route, member level and the export's stat params).
 */
public class FileViewerParams {

    private final Context mContext;
    private final List<String> mFiles = new ArrayList<>();
    private final HashMap<String, String> mParams = new HashMap<>();

    public FileViewerParams(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setFiles(List<String> files) {
        mFiles.clear();
        if (files != null) {
            mFiles.addAll(files);
        }
    }

    public List<String> getFiles() {
        return mFiles;
    }

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    public void putAll(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }
}
