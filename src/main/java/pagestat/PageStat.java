package pagestat;

import com.alrivik.business.stat.StatAgent;

import java.util.Map;

/**
 * Page stats by page name: update makes the named page (with its spm) the current UT page and
 * sets its properties, as {@link StatAgent#updatePageInfo(Object, Map)} does.
 */
public final class PageStat {

    private PageStat() {
    }

    public static void update(String pageName, String spm, Map<String, String> attrs) {
        StatAgent.updatePageInfo(new stat.PageStat(pageName, spm), attrs);
    }
}
