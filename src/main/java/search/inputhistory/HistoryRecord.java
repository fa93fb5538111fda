package search.inputhistory;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The novel-word record of an input history query: the book meta the server returns for the
 * query, kept as the JSON it came in.
 */
public class HistoryRecord {

    private String json;
    private String query;
    /** When the book was last updated, in seconds; 0 while unknown (the tree names no field for it). */
    private long updateTime;

    public HistoryRecord() {
    }

    /**
     * Takes a book meta JSON object. Returns false, keeping nothing, when the text is not a JSON
     * object or has no query.
     */
    public boolean parseJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return false;
        }
        JSONObject object;
        try {
            object = JSON.parseObject(jsonString);
        } catch (Exception e) {
            return false;
        }
        if (object == null || TextUtils.isEmpty(object.getString("query"))) {
            return false;
        }
        this.json = jsonString;
        this.query = object.getString("query");
        return true;
    }

    public String getQuery() {
        return query;
    }

    /** The JSON the record was parsed from. */
    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        parseJson(json);
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
