/*
 * Parses a response by turning the JSON object back into text and letting a new Gson map it onto
 * ReaderToolLayerOperateInfo, where unmatched JSON fields are skipped and absent ones keep their
 * defaults.
 */
package allador;

import app.operation.ResponseParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.uc.application.novel.readerbusiness.opera.toollayer.ReaderToolLayerOperateInfo;

import org.json.JSONObject;

public class OperateInfoParser implements ResponseParser {
    @Nullable
    @Override
    public Object parse(@NonNull JSONObject jsonObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), ReaderToolLayerOperateInfo.class);
    }
}
