/*
 * Turns a JSON response into ReportReasonData by writing the org.json object back out as text and
 * reading it with fastjson. Any parse failure gives null instead of an exception.
 */
package app.report;

import app.operation.ResponseParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.norveza.platform.report.ReportReasonData;

import org.json.JSONObject;

public class ReportReasonParser implements ResponseParser {
    @Override
    @Nullable
    public Object parse(@NonNull JSONObject json) {
        try {
            return JSON.parseObject(json.toString(), ReportReasonData.class);
        } catch (Exception e) {
            return null;
        }
    }
}
