/*
 * Builds a CommunityPostPublishGuideData from the response fields and installs it in the
 * PublishGuideManager singleton, replacing any earlier guide. The handler itself always returns
 * null.
 */
package operate.handlers;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.feed.widget.publishview.CommunityPostPublishGuideData;
import com.norveza.platform.community.quark.feed.widget.publishview.PublishGuideManager;

import app.operation.ResponseParser;
import org.json.JSONObject;

public class CommunityPostGuideHandler implements ResponseParser {

    @Override
    @Nullable
    public Object handle(@NonNull JSONObject json) {
        // If the serialized text is empty, the stored guide is cleared instead of filled.
        if (TextUtils.isEmpty(json.toString())) {
            PublishGuideManager.getInstance().setGuideData(null);
            return null;
        }
        CommunityPostPublishGuideData data = new CommunityPostPublishGuideData();
        data.setModuleName(json.optString("moduleName"));
        // optString, optInt and optLong do not throw on missing keys. Absent strings become "" and
        // absent numbers become 0, so a sparse payload still yields a guide object.
        data.setModuleId(json.optInt("moduleId"));
        data.setTimestamp(json.optLong("timestamp"));
        data.setIcon(json.optString("icon"));
        data.setTitle(json.optString("title"));
        data.setDeepLink(json.optString("deepLink"));
        data.setShowTime(json.optInt("showTime"));
        data.setTopicId(json.optString("topicId"));

        PublishGuideManager.getInstance().setGuideData(data);
        return null;
    }
}
