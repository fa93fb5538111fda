/*
 * Turns the pre-publish JSON response into a PublishPostPreData with an activity banner, publish
 * types and publish actions. The result is stored in the PrePublishManager singleton instead of
 * being returned, so parse returns null on both of its paths and callers must read the manager.
 * Missing string fields become empty strings and a missing type becomes 0, following the org.json
 * opt defaults.
 */
package app.community.publish;

import app.operation.ResponseParser;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.publish.pre.PrePublishManager;
import com.norveza.platform.community.quark.publish.pre.model.PublishPostPreActionInfo;
import com.norveza.platform.community.quark.publish.pre.model.PublishPostPreActivityInfo;
import com.norveza.platform.community.quark.publish.pre.model.PublishPostPreData;
import com.norveza.platform.community.quark.publish.pre.model.PublishPostPreTypeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishPreDataParser implements ResponseParser {

    @Override
    @Nullable
    public Object parse(@NonNull JSONObject res) {
        if (TextUtils.isEmpty(res.toString())) {
            PrePublishManager.getInstance().setData(null);
            return null;
        }
        PublishPostPreData preData = new PublishPostPreData();

        // An absent or non-object activity stores a null activity rather than an empty one.
        JSONObject activity = res.optJSONObject("activity");
        if (activity != null) {
            PublishPostPreActivityInfo preActivityInfo = new PublishPostPreActivityInfo();
            preActivityInfo.setImgUrl(activity.optString("imgUrl"));
            preActivityInfo.setDeepLink(activity.optString("deepLink"));
            preData.setActivity(preActivityInfo);
        } else {
            preData.setActivity(null);
        }

        // When publishTypes is missing or empty, setPublishTypes is not called, so the field keeps
        // whatever PublishPostPreData starts with, unlike activity and actions, which are set to
        // null explicitly.
        JSONArray publishTypes = res.optJSONArray("publishTypes");
        if (publishTypes != null && publishTypes.length() > 0) {
            ArrayList<PublishPostPreTypeInfo> preTypeInfos = new ArrayList<>();
            for (int i = 0; i < publishTypes.length(); i++) {
                PublishPostPreTypeInfo preTypeInfo = new PublishPostPreTypeInfo();
                preTypeInfo.setIcon(publishTypes.optJSONObject(i).optString("icon"));
                preTypeInfo.setTitle(publishTypes.optJSONObject(i).optString("title"));
                preTypeInfo.setSubTitle(publishTypes.optJSONObject(i).optString("subTitle"));
                // optInt yields 0 when type is absent or cannot be converted to a number.
                preTypeInfo.setType(publishTypes.optJSONObject(i).optInt("type"));
                preTypeInfos.add(preTypeInfo);
            }
            preData.setPublishTypes(preTypeInfos);
        }

        JSONArray publishActions = res.optJSONArray("publishActions");
        // Only arrays of exactly 3 or 4 entries are accepted; an array of 2 or 5 entries, or no
        // array, leaves the actions null and discards every entry.
        if (publishActions != null && (publishActions.length() == 3 || publishActions.length() == 4)) {
            ArrayList<PublishPostPreActionInfo> preActionInfos = new ArrayList<>();
            for (int i = 0; i < publishActions.length(); i++) {
                PublishPostPreActionInfo preActionInfo = new PublishPostPreActionInfo();
                preActionInfo.setIcon(publishActions.optJSONObject(i).optString("icon"));
                preActionInfo.setTitle(publishActions.optJSONObject(i).optString("title"));
                preActionInfo.setDeepLink(publishActions.optJSONObject(i).optString("deepLink"));
                preActionInfos.add(preActionInfo);
            }
            preData.setPublishActions(preActionInfos);
        } else {
            preData.setPublishActions(null);
        }

        // Stored once all three sections are built, so the manager receives one finished object
        // that replaces its previous data.
        PrePublishManager.getInstance().setData(preData);

        return null;
    }

}
