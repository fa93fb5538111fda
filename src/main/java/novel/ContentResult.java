/*
 * Content response holding an id, a type string, a success flag, a header TextPair, a NovelDetail,
 * a NovelSummary, one ContentBlock and a raw JSONObject of extras. Readers tell list responses
 * from content responses through isList and isContent, both derived from type.
 */
package novel;

import android.text.TextUtils;

import org.json.JSONObject;

public class ContentResult {
    private String id;
    private String type;

    private TextPair header;
    private NovelDetail novelDetail;
    private NovelSummary summary;

    /**
     * Holds a single ContentBlock, not a collection, even though the accessors are named for
     * blocks.
     */
    private ContentBlock blocks;

    /**
     * Defaults to false until setSuccess is called.
     */
    private boolean success;

    private JSONObject extra;

    public TextPair getHeader() {
        return header;
    }

    public NovelDetail getNovelDetail() {
        return novelDetail;
    }

    public NovelSummary getSummary() {
        return summary;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public ContentBlock getBlocks() {
        return blocks;
    }

    public String getType() {
        return type;
    }

    /**
     * TextUtils.equals is null-safe, so a null type makes both isList and isContent false, as does
     * any value other than the exact lowercase words "list" and "content".
     */
    public boolean isList() {
        return TextUtils.equals("list", type);
    }
    public boolean isContent() {
        return TextUtils.equals("content", type);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setHeader(TextPair header) {
        this.header = header;
    }

    public void setNovelDetail(NovelDetail novelDetail) {
        this.novelDetail = novelDetail;
    }

    public void setSummary(NovelSummary summary) {
        this.summary = summary;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBlocks(ContentBlock blocks) {
        this.blocks = blocks;
    }

    public void setType(String type) {
        this.type = type;
    }
}
