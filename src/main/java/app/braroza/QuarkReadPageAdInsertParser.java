/*
 * Turns a response JSON object into a QuarkReadPageAdInsertEntry by passing its text to fastjson
 * for mapping.
 */
package app.braroza;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.operation.ResponseParser;

import com.alibaba.fastjson.JSON;
import com.uc.application.novel.readerbusiness.opera.trial.QuarkReadPageAdInsertEntry;

import org.json.JSONObject;

public class QuarkReadPageAdInsertParser implements ResponseParser {
    @Nullable
    @Override
    public Object parse(@NonNull JSONObject json) {
        QuarkReadPageAdInsertEntry entry = null;
        // Any mapping failure is swallowed, so a malformed response yields null instead of an
        // exception.
        try {
            entry = JSON.parseObject(json.toString(), QuarkReadPageAdInsertEntry.class);
        } catch (Exception ignore) {
        }
        return entry;
    }
}
