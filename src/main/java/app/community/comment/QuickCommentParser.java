/*
 * Turns the JSON object back into text and lets Gson bind it to a QuickCommentBean, creating a new
 * Gson instance on every call.
 */
package app.community.comment;

import app.operation.ResponseParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.norveza.platform.community.quark.post.post.widget.fastcomment.data.QuickCommentBean;

import org.json.JSONObject;

public class QuickCommentParser implements ResponseParser {
    @Override
    @Nullable
    public Object parse(@NonNull JSONObject jsonObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), QuickCommentBean.class);
    }
}
