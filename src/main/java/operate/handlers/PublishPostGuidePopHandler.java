/*
 * Deserializes the response text into PublishPostGuidePopData with Gson and returns it without
 * storing it anywhere.
 */
package operate.handlers;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.norveza.platform.community.quark.publish.guide.pre.pop.PublishPostGuidePopData;

import app.operation.ResponseParser;
import org.json.JSONObject;

public class PublishPostGuidePopHandler implements ResponseParser {

    @Override
    @Nullable
    public Object handle(@NonNull JSONObject json) {
        String content = json.toString();
        // Empty text and any Gson exception both yield null, so callers must handle a null result.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        PublishPostGuidePopData data = null;
        try {
            data = new Gson().fromJson(content, PublishPostGuidePopData.class);
        } catch (Exception e) {
        }
        return data;
    }
}
