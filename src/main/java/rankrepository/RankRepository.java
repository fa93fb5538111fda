package rankrepository;

import android.text.TextUtils;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.framework.util.LogUtils2;
import com.norveza.platform.rank.qk.page.bean.NewQkRankData;
import com.norveza.platform.rank.qk.page.bean.NewQkRankResource;

import java.util.HashMap;
import java.util.Map;

import app.service.api.LegacyCallbackService;
import app.service.api.LegacyRunnableService;
import l30.TaskTokens;
import locator.ServiceLocator;
import network.NetworkUtils;
import org.json.JSONObject;
import request.RequestUtils;

/**
 * Loads one audio rank page (the selected rank and rule) for NewQkRankContainer, the way
 * com.norveza.platform.rank.source.RankRepository loads the book ranks: the request runs on the
 * worker, the parsed result is handed back on the main thread, and a result for a selection that
 * changed meanwhile, or of a load replaced by a newer one, is dropped. No file cache.
 */
public class RankRepository {

    /** Hears the result of {@link #request}. */
    public interface Callback {
        void onResult(NewQkRankResource resource);
    }

    private final String[] urls;
    private final Map<String, String> params = new HashMap<>();
    private int rankId;
    private int ruleId;
    /** How long the worker waits before the network request, in ms (0: none). */
    private long requestKey;
    private TaskTokens.ActivityItemCreator loadToken;

    public RankRepository(String[] urls, String groupKey) {
        this.urls = urls;
        params.put("groupKey", groupKey);
    }

    /** The rank and rule the first request asks for. */
    public void setPaging(int rankId, int ruleId) {
        updateSelection(rankId, ruleId);
    }

    /** Changing the selection makes a load still running for the old one drop its result. */
    public void updateSelection(int rankId, int ruleId) {
        this.rankId = rankId;
        this.ruleId = ruleId;
    }

    public int getRankId() {
        return rankId;
    }

    public int getRuleId() {
        return ruleId;
    }

    /** The extra request parameters (tracking keys are added to them too). */
    public Map<String, String> getParams() {
        return params;
    }

    /** The parameters the page's statistics are reported with: the same map as getParams. */
    public Map<String, String> getStatParams() {
        return params;
    }

    /** The delay before the next request's network call, in ms; 0 or less for none. */
    public void setRequestKey(long key) {
        this.requestKey = key;
    }

    public void request(Callback callback) {
        if (callback == null) {
            return;
        }
        RequestUtils.cancel(loadToken);
        LegacyRunnableService taskRunner = ServiceLocator.get(LegacyRunnableService.class);
        if (taskRunner == null) {
            callback.onResult(new NewQkRankResource(NewQkRankResource.State.ERROR, null, false));
            return;
        }
        TaskTokens.ActivityItemCreator token = new TaskTokens.ActivityItemCreator();
        loadToken = token;
        final int requestRankId = rankId;
        final int requestRuleId = ruleId;
        final long delay = requestKey;
        taskRunner.postDelayed(() -> {
            if (token.isCancelled()) {
                return;
            }
            if (delay > 0) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException ignored) {
                }
            }
            NewQkRankResource resource = load(requestRankId, requestRuleId);
            taskRunner.post(() -> {
                if (!token.isCancelled() && requestRankId == rankId && requestRuleId == ruleId) {
                    callback.onResult(resource);
                }
            });
        });
    }

    private NewQkRankResource load(int rankId, int ruleId) {
        Map<String, String> request = new HashMap<>(params);
        request.put("rankId", String.valueOf(rankId));
        request.put("ruleId", String.valueOf(ruleId));
        HttpRequest2 httpRequest = NetworkUtils.createRequest(urls);
        httpRequest.setParams(request);
        HttpResult httpResult = httpRequest.execute(Object.class);
        if (!httpResult.isSuccessStatus()) {
            return new NewQkRankResource(NewQkRankResource.State.ERROR, null, false);
        }
        return parseResponse(httpResult.getOriginJson());
    }

    /** Empty input: EMPTY; no "data" object: ERROR; else the parsed data (EMPTY if it fails). */
    private NewQkRankResource parseResponse(String json) {
        if (TextUtils.isEmpty(json)) {
            return new NewQkRankResource(NewQkRankResource.State.EMPTY, null, false);
        }
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if (data == null) {
                return new NewQkRankResource(NewQkRankResource.State.ERROR, null, false);
            }
            LegacyCallbackService jsonService = ServiceLocator.get(LegacyCallbackService.class);
            if (jsonService != null) {
                NewQkRankData rankData = jsonService.getObject(data.toString(), NewQkRankData.class);
                return new NewQkRankResource(NewQkRankResource.State.SUCCESS, rankData, false);
            }
        } catch (Exception e) {
            LogUtils2.error("RankRepository", "parseResponse", "parse error: " + e);
        }
        return new NewQkRankResource(NewQkRankResource.State.EMPTY, null, false);
    }
}
