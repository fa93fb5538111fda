/*
 * Collects one page-jump prediction's fields through chained setters. notifyPredict then builds a
 * notify URL from a configurable base plus the query, result, hid, predict id and clicked url, and
 * hands it to a work thread. There notifyServer logs a stat event, signs the URL, issues a GET,
 * and logs whether the response succeeded, or logs the error message if anything throws. Setters
 * must run before notifyPredict, since the URL is built from the fields at that moment.
 */
package pagejump;

import urlsign.UrlSigner;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.ucweb.common.util.thread.ThreadManager;

import java.net.URLEncoder;
import java.util.HashMap;

public class PageJumpPredictor {
    private boolean receiveT2OnClick;
    private String url;
    private String hid;
    private String predictId;
    private String query;
    private int predictResult;

    private void notifyServer(String notifyUrl) {
        try {
            // Logged before the request, so this event appears even when the GET fails.
            reportStat("page_jump_predict_notify");
            String urlWithParams = UrlSigner.sign(notifyUrl, false, false);
            long startTime = System.currentTimeMillis();
            HttpResponse response = Http.get(urlWithParams).execute();
            long endTime = System.currentTimeMillis();
            if (response.isSuccessful()) {
                HashMap<String, String> status = new HashMap<>();
                status.put("success", "true");
                StatAgent.onEvent("search_perf", "page_jump_predict_notify_state", status);
            } else {
                HashMap<String, String> status = new HashMap<>();
                status.put("success", "false");
                StatAgent.onEvent("search_perf", "page_jump_predict_notify_state", status);
            }
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
            HashMap<String, String> map = new HashMap<>();
            map.put("msg", errorMsg);
            StatAgent.onEvent("search_perf", "page_jump_predict_notify_error", map);
        }
    }

    private void reportStat(String eventName) {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("query", query);
        // predictResult is sent as its decimal string, so 1 becomes "1".
        kv.put("result", String.valueOf(predictResult));
        kv.put("url", url);
        kv.put("receive_t2_onclick", String.valueOf(receiveT2OnClick));
        StatAgent.onEvent("search_perf", eventName, kv);
    }

    public void notifyPredict() {
        // The base can be replaced by a CD parameter; it already holds a query string, so each
        // field is appended with "&".
        String notifyUrl = CDParamsService.getInstance().getParam("page_jump_predictor_notify_url", "https://notify.example/api/urlNotify?type=url_notify&query_source=url_predict&uc_param_str=frvedsutdnsv");
        StringBuffer sb = new StringBuffer();
        sb.append(notifyUrl);
        sb.append("&q=");
        String encodedQuery = query;
        try {
            // If encoding throws, as it does for a null query, the raw value is kept, and
            // StringBuffer then writes null as "null".
            encodedQuery = URLEncoder.encode(encodedQuery, "UTF-8");
        } catch (Exception e) {
        }
        sb.append(encodedQuery);
        sb.append("&predict_result=");
        sb.append(predictResult);
        // hid and predictId are appended as they are, without URL encoding.
        sb.append("&hid=");
        sb.append(hid);
        sb.append("&predict_id=");
        sb.append(predictId);
        sb.append("&click_url=");
        String encodedUrl = url;
        try {
            encodedUrl = URLEncoder.encode(encodedUrl, "UTF-8");
        } catch (Exception e) {
        }
        sb.append(encodedUrl);
        String notifyUrlWithParams = sb.toString();
        // The URL string is fixed here, but reportStat inside notifyServer reads the fields only
        // when the worker runs.
        ThreadManager.execute(ThreadManager.THREAD_WORK, () -> notifyServer(notifyUrlWithParams));
    }

    public PageJumpPredictor setUrl(String s) {
        url = s;
        return this;
    }

    public PageJumpPredictor setReceiveT2OnClick(boolean b) {
        receiveT2OnClick = b;
        return this;
    }

    public PageJumpPredictor setHid(String s) {
        hid = s;
        return this;
    }

    public PageJumpPredictor setPredictId(String s) {
        predictId = s;
        return this;
    }

    public PageJumpPredictor setQuery(String s) {
        query = s;
        return this;
    }

    public PageJumpPredictor setPredictResult(int i) {
        predictResult = i;
        return this;
    }
}
