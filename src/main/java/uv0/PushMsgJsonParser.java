package uv0;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/** Reads a push message (its JSON text) into the given type; null for empty or bad text. */
public final class PushMsgJsonParser {

    private PushMsgJsonParser() {
    }

    public static <T> T parse(String json, Class<T> type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
