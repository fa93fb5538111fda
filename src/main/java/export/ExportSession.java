package export;

import android.webkit.ValueCallback;

/**
 * What a caller that opened the camera for more pages hands along: where the pages came from,
 * the asset folder and record they are added to, how many pages the session may take, and the
 * callback told once they have been added. It travels from the camera config through the edit
 * context to the export handlers, which read and fill its fields.
 */
public class ExportSession {
    /** Why the camera was opened, e.g. "add_extra_pic" or "add_asset". */
    public String source;
    /** Name reported as the stat's "from"; "share" is used when null. */
    public String sourceName;
    public String bizType;
    /** Asset folder of the edit's biz type, set before exporting. */
    public String assetsDir;
    /** Asset record the pages are added to. */
    public String parentId;
    public String uploadSource;
    public String statFlag;
    public String extra;
    /** Pages the session may hold in all, and pages it already has. */
    public int totalCount;
    public int usedCount;
    /** Told true once the pages have been added. */
    public ValueCallback<Boolean> callback;
}
