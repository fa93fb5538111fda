/*
 * Fetches query suggestions from the server's findSuggest path and answers the listener once,
 * either with a SuggestResponse of SuggestInfo items or with null. execute returns the reply
 * directly, so fetch blocks the calling thread until the request finishes.
 */
package search.suggest;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.framework.util.NetworkUtil;
import com.norveza.platform.search.suggest.core.SearchSuggestionCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiRequest;
import netconfig.NetworkConfig;
import searchmodel.SuggestInfo;
import suggestmodel.SuggestRequest;
import suggestmodel.SuggestResponse;

/**
 * 联想检索
 */
public class NetworkSuggestProvider extends SuggestProvider<SuggestInfo> {
    @Override
    public void fetch(SuggestRequest<SuggestInfo> request, @NonNull Callback2<SuggestInfo> listener) {
        String query = request.getQuery();
        List<SuggestInfo> dataSet = null;
        // An empty query or no available network skips the request entirely and answers null.
        if (!TextUtils.isEmpty(query) && NetworkUtil.isNetworkAvailable()) {
            String url = NetInterfaceUtil.getAddressByPath("/render/render/search/findSuggest");
            int requestMode = NetworkConfig.requestMode;
            HttpRequest2<ApiRequest> apiRequest = new ApiRequest(url);
            apiRequest.setSecure(true);
            apiRequest.addParam("query", query);
            // The raw JSON text is read through getOriginJson and parsed by hand below, instead of
            // using a typed result.
            String originJson = apiRequest.execute(Object.class).getOriginJson();
            if (!TextUtils.isEmpty(originJson)) {
                try {
                    JSONObject object = new JSONObject(originJson);
                    JSONObject jsonDataObj = object.optJSONObject("data");
                    if (jsonDataObj != null) {
                        JSONArray jsonArray = jsonDataObj.optJSONArray("suggests");
                        // A list is built only for a non-empty "data.suggests" array. A missing
                        // data object or an empty array leaves dataSet null, so the listener gets
                        // null rather than an empty response.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            dataSet = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.optJSONObject(i);
                                // Non-object elements are skipped, so if every element is skipped
                                // the response still carries an empty list.
                                if (item != null) {
                                    SuggestInfo info = new SuggestInfo();
                                    info.setKind(item.optString("kind"));
                                    info.setShowName(item.optString("showName"));
                                    info.setRelatedBid(item.optString("relatedBid"));
                                    info.setRelatedBookName(item.optString("relatedBookName"));
                                    dataSet.add(info);
                                }
                            }
                        }
                    }
                } catch (JSONException ignore) {
                    // Only the outer JSONObject constructor can throw here, because the opt calls
                    // return defaults; a malformed body therefore answers null.
                    dataSet = null;
                }
            }
        }
        if (dataSet != null) {
            SuggestResponse<SuggestInfo> response = new SuggestResponse<>(request);
            response.setItems(dataSet);
            ((SearchSuggestionCallback) listener).onResult(response);
        } else {
            ((SearchSuggestionCallback) listener).onResult(null);
        }
    }
}
