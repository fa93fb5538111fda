package parser;

import com.alibaba.fastjson.JSONObject;
import com.elmeza.group.model.FileData;

/**
 * The extra of a single-file chat message (type 30003): the one file it sends, read from and
 * written back to the message's JSON extra, whose "file" object holds it.
 */
public class SingleFileParser {

    private static final String KEY_FILE = "file";

    private final JSONObject source;
    private final FileData file;

    private SingleFileParser(JSONObject source) {
        this.source = source != null ? source : new JSONObject();
        JSONObject object = this.source.getJSONObject(KEY_FILE);
        this.file = object != null ? FileData.fromJson(object) : null;
    }

    /** Reads the file of {@code extra}; a null extra, or one without a file, gives no file. */
    public static SingleFileParser parse(JSONObject extra) {
        return new SingleFileParser(extra);
    }

    /** The same as {@link #parse}. */
    public static SingleFileParser a(JSONObject extra) {
        return parse(extra);
    }

    /** The file, or null; changes to it are written by {@link #toJson()}. */
    public FileData getFile() {
        return file;
    }

    /** The same as {@link #getFile()}. */
    public FileData b() {
        return getFile();
    }

    /** The extra with its file written back as it is now; other keys stay as they were. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject(source);
        if (file != null) {
            json.put(KEY_FILE, file.toJson());
        }
        return json;
    }
}
