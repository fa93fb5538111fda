package app.reader.ad;

import app.operation.ResponseParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.uc.application.novel.readerbusiness.opera.ad.BraroZaBean;

import org.json.JSONObject;

public class BraroZaParser implements ResponseParser {

    public BraroZaParser() {
    }

    @Nullable
    @Override
    public Object parse(@NonNull JSONObject jsonObject) {
        // Turns the JSONObject back into text so Gson can map it onto BraroZaBean. A new Gson is
        // built on every call.
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), BraroZaBean.class);
    }
}
