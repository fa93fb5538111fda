/*
 * Builds a CuteNewGiftBean from a JSON object by handing its text form to Gson, which fills the
 * bean's fields from matching keys.
 */
package syvemex;

import app.operation.ResponseParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.norveza.platform.community.quark.giftpack.CuteNewGiftBean;

import org.json.JSONObject;

public class CuteNewGiftParser implements ResponseParser {
    @Nullable
    @Override
    public Object parse(@NonNull JSONObject jsonObject) {
        // A null JSON literal makes Gson return null, which @Nullable permits.
        return new Gson().fromJson(jsonObject.toString(), CuteNewGiftBean.class);
    }
}
