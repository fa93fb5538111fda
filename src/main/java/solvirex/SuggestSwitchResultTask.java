package solvirex;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

import java.util.HashMap;

import solvirex.page.SolviRexLog;
import stat.StatEvent;

/**
 * Reports how a url switch of a flow card ended after the player suggested another url (e.g. a better stream): run on a worker thread by
 * SuggestSwitchCallback with the article, the url it played before the switch and whether a new url
 * was applied. Logged and sent as a custom event with the old and the new url.
 */
public final class SuggestSwitchResultTask implements Runnable {

    private final QkVideoPlayArticle article;
    private final String originalUrl;
    private final Boolean success;

    public SuggestSwitchResultTask(QkVideoPlayArticle article, String originalUrl, Boolean success) {
        this.article = article;
        this.originalUrl = originalUrl;
        this.success = success;
    }

    @Override
    public void run() {
        boolean switched = success != null && success;
        String newUrl = article != null && article.playInfo != null ? article.playInfo.url : null;
        SolviRexLog.info("QkSolviRexContainer", "SuggestSwitchResult: " + switched + ", from: " + originalUrl + ", to: " + newUrl);
        HashMap<String, String> args = new HashMap<>();
        args.put("success", switched ? "1" : "0");
        args.put("ums_id", article != null && article.playInfo != null && article.playInfo.umsId != null ? article.playInfo.umsId : "");
        args.put("page_url", article != null && article.playUrl != null ? article.playUrl : "");
        args.put("old_url", originalUrl != null ? originalUrl : "");
        args.put("new_url", switched && newUrl != null ? newUrl : "");
        StatAgent.customEvent(StatEvent.ofBasic("page_video_flow", "suggest_switch_url", "video_flow.suggest_switch_url"), args);
    }
}
