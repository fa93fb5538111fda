/*
 * Sends a single ucache download statistic event with the page URL, the cache key and two flags
 * written as "1" or "0".
 */
package app.ucache.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;

public class UcacheDownloadStat {

    public static void reportDownload(boolean physicalDownloadSuccess, String pageUrl, String ucacheKey, boolean usePcdn) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "ucache_download");
        args.put("name", pageUrl);
        args.put("url", ucacheKey);
        // pcdn_enable carries physicalDownloadSuccess and force_pcdn carries usePcdn.
        args.put("pcdn_enable", physicalDownloadSuccess ? "1" : "0");
        args.put("force_pcdn", usePcdn ? "1" : "0");
        StatAgent.onEvent(19999, StatEvent.ofBasic("Page_ucache_dl", "ucache_url_pcdn_enable", "spm_ucache"),
                args);
    }

}
