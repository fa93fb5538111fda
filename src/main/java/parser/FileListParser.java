package parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.FileData;

import java.util.ArrayList;
import java.util.List;

/**
 * The extra of a multi-file chat message (type 30000): the files it sends, read from and written
 * back to the message's JSON extra, whose "files" array holds one file object each.
 */
public class FileListParser {

    private static final String KEY_FILES = "files";

    private final JSONObject source;
    private final List<FileData> files = new ArrayList<>();

    private FileListParser(JSONObject source) {
        this.source = source != null ? source : new JSONObject();
        JSONArray array = this.source.getJSONArray(KEY_FILES);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject file = array.getJSONObject(i);
                if (file != null) {
                    files.add(FileData.fromJson(file));
                }
            }
        }
    }

    /** Reads the files of {@code extra}; a null extra gives no files. */
    public static FileListParser parse(JSONObject extra) {
        return new FileListParser(extra);
    }

    /** The same as {@link #parse}. */
    public static FileListParser a(JSONObject extra) {
        return parse(extra);
    }

    /** The files in message order; changes to them are written by {@link #toJson()}. */
    public List<FileData> getFiles() {
        return files;
    }

    /** The same as {@link #getFiles()}. */
    public List<FileData> b() {
        return getFiles();
    }

    /** The extra with its files written back as they are now; other keys stay as they were. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject(source);
        JSONArray array = new JSONArray();
        for (FileData file : files) {
            array.add(file.toJson());
        }
        json.put(KEY_FILES, array);
        return json;
    }
}
