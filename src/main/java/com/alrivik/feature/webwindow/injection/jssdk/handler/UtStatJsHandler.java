/*
 * Serves two statistics JS APIs for web pages: one reports a page view or a custom event, the
 * other sets properties for the next page. Page params are flattened by parseParams into a string
 * map, then routed by funcId to sendPageStat or sendUtStat, which pass them to StatAgent and
 * PageShowTracker; a doodle click also updates DoodleStats. Each handled call replies through the
 * callback with a {"result": code} object: "0" for success, "1" for a missing funcId or logkey,
 * and "2" for an exception. The handler keeps a short list of recent PageInfo entries as
 * per-instance state.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import androidx.annotation.NonNull;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.business.promotion.doodle.model.FenleVioData;
import com.alrivik.business.promotion.doodle.model.FenleVioModel;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.business.stat.StatAgent;

import doodlestat.DoodleStats;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import util.StringUtils2;
import app.camera.contract.PageInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UtStatJsHandler implements JsApiHandler {

    /**
     * 格式化自定义参数时需要过滤掉的UT标准参数
     */
    private static final List<String> IGNORED_PARAM_KEYS = Arrays.asList(
            "functype"
    );

    /**
     * Holds at most five recent pages, oldest first; sendPageStat trims it before each add.
     */
    private LinkedList<PageInfo> pageStack = new LinkedList<>();

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }

    @Override
    public boolean checkAuth(String currentUrl, String method, String policy) {
        return true;
    }

    private JSApiResult sendUtStat(String funcId, String logkey, String url, Map<String, String> params) {
        // 2001为页面统计，其他均为事件统计
        if (StringUtils2.isEmpty(logkey)) {
            // An empty logkey is rejected with result code "1" before anything is reported.
            return new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResultJson("1"));
        }
        // The doodle check reads logkey and action from the flattened map, not from the logkey
        // argument; both come from the same JSON key, so they agree whenever the map holds it.
        if ("fenlevio_useraction".equals(params.get("logkey")) && "click_doodle".equals(params.get("action"))) {
            String series = params.get("series");
            FenleVioData fenleVioData = FenleVioModel.getInstance().getData();
            // Click info is updated only when the stored doodle data has a non-empty series that
            // StringUtils2.matches accepts against the reported series, and show info is present.
            if (fenleVioData != null && StringUtils2.isNotEmpty(fenleVioData.series) && StringUtils2.matches(fenleVioData.series, series)) {
                FenleVioData.ShowInfo showInfo = fenleVioData.mShowInfo;
                if (showInfo != null) {
                    DoodleStats.updateClickInfo(4, series, showInfo.mClickNum, showInfo.mTomorrowRecover);
                }
            }
        }
        // A funcId that does not parse as an integer is sent as 0.
        StatAgent.customEvent(url, StringUtils2.parseInt(funcId, 0), logkey, "", "", "", params);
        return new JSApiResult(JSApiResult.JsResultStatus.OK, buildResultJson("0"));
    }

    private JSApiResult sendPageStat(String url, Map<String, String> params) {
        String spm = params.get("spm-cnt");
        String[] items;
        String spm1 = "";
        // Keeps the first two dot-separated parts of spm-cnt: "a.b.c.d" gives "a.b", while a
        // single part such as "a" or a missing value gives an empty string.
        if (!StringUtils2.isEmpty(spm) && (items = spm.split("\\.")) != null && items.length >= 2) {
            String spmA = items[0];
            String spmB = items[1];
            spm1 = spmA + "." + spmB;
        }
        final String pageName = url;
        final String spm2 = spm1;
        // The PageInfo captures the url as page name and the shortened spm as final copies, so
        // later calls cannot change an entry already on the list.
        PageInfo pageInfo = new PageInfo() {
            @Override
            public String getSpm() {
                return spm2;
            }

            @Override
            public String getPageName() {
                return pageName;
            }
        };
        LinkedList<PageInfo> list = this.pageStack;
        // Removing before adding keeps the size at five: with five entries, one is dropped and the
        // new one brings it back to five.
        if (list.size() > 4) {
            list.remove(0);
        }
        list.add(pageInfo);
        boolean skippage = StringUtils2.isEmpty(params.get("_skippage"));
        PageShowTracker.trackPageShow(pageInfo, false);
        StatAgent.updatePageProperties(pageInfo, params);
        return new JSApiResult(JSApiResult.JsResultStatus.OK, buildResultJson("0"));
    }

    /**
     * A failed put is ignored and leaves an empty object.
     */
    private JSONObject buildResultJson(final String result) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("result", result);
        } catch (Exception ignored) {
        }
        return ret;
    }

    @NonNull
    private Map<String, String> parseParams(JSONObject params) {
        Map<String, String> paramMap = new HashMap<>();
        Iterator<String> itKeys = params.keys();
        while (itKeys.hasNext()) {
            String key = itKeys.next();
            // Skips IGNORED_PARAM_KEYS and any key whose optString is empty. Non-string values are
            // kept in string form; for example, the number 3 becomes "3" and a nested object
            // becomes its JSON text.
            if (IGNORED_PARAM_KEYS.contains(key)) {
                continue;
            }
            String value = params.optString(key);
            if (StringUtils2.isEmpty(value)) {
                continue;
            }
            paramMap.put(key, value);
        }
        return paramMap;
    }

    @Override
    public String execute(String apiName, JSONObject params, int iframe, String currentUrl, JsApiCallback callback) {
        // Stays null for unknown API names, which then return without calling the callback.
        JSApiResult jsApiResult = null;
        if (StringUtils2.isEqual(apiName, "ut.toUT2")) {
            // ut上报JSAPI
            try {
                String funcId = params.optString("funcId");    //fun id
                if (StringUtils2.isEmpty(funcId)) {
                    jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResultJson("1"));
                } else {
                    String logkey = params.optString("logkey");    //logkey,如mspreview
                    String url = params.optString("url");
                    Map<String, String> paramMap = parseParams(params);
                    // The page-stat path receives only the url and the map; funcId and logkey are
                    // not passed to it.
                    if ("2001".equals(funcId)) {
                        jsApiResult = sendPageStat(url, paramMap);
                    } else {
                        jsApiResult = sendUtStat(funcId, logkey, url, paramMap);
                    }
                }
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResultJson("2"));
            }
        } else if (StringUtils2.isEqual(apiName, "ut.addNextPageProperties")) {
            // 添加下页公参的JSAPI
            try {
                StatAgent.updateNextPageProperties(parseParams(params));
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.OK, buildResultJson("0"));
            } catch (Exception e) {
                jsApiResult = new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, buildResultJson("2"));
            }
        }

        if (jsApiResult != null) {
            callback.onResult(jsApiResult);
        }
        return "";
    }
}
