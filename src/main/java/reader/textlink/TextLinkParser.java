/*
 * Turns a JSON response into a ReaderFooterTextLinkInfo by serializing the JSONObject to text and
 * binding it with a fresh Gson instance.
 */
package reader.textlink;

import app.operation.ResponseParser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.uc.application.novel.readerbusiness.opera.textlink.ReaderFooterTextLinkInfo;

import org.json.JSONObject;

public class TextLinkParser implements ResponseParser {
    @Override
    public @Nullable Object parse(@NonNull JSONObject jSONObject) {
        return new Gson().fromJson(jSONObject.toString(), ReaderFooterTextLinkInfo.class);
    }
}
