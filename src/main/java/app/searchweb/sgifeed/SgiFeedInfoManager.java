/*
 * Process-wide registry of SgiFeedInfo keyed by web view id. SgiFeedController puts an entry when
 * a window is attached, and callers read it back to get the page URL and derive the page id from
 * it. The map is a plain HashMap with no locking of its own, and getAllInfos hands out that same
 * map, so changes made through it change the registry. Every method except the constructor and
 * getPageId first offers the call to the ISurgeon hook.
 */
package app.searchweb.sgifeed;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import feedinfo.PageInfo;
import feedinfo.SgiFeedInfo;

public class SgiFeedInfoManager {
    private static transient ISurgeon $surgeonFlag;
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile SgiFeedInfoManager instance;
    /**
     * Group 1 takes the path text after "/s/" up to the first "?"; group 2 takes a pageid query
     * value up to the next "&".
     */
    private static final Pattern PAGE_ID_PATTERN = Pattern.compile("(?:\\/s\\/([^?]+)|[?&]pageid=([^&]+))");
    private final Map<Integer, SgiFeedInfo> infoMap = new HashMap<>();

    private SgiFeedInfoManager() {
    }

    public static SgiFeedInfoManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (SgiFeedInfoManager) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        if (instance == null) {
            synchronized (SgiFeedInfoManager.class) {
                if (instance == null) {
                    instance = new SgiFeedInfoManager();
                }
            }
        }
        return instance;
    }

    public SgiFeedInfo getInfo(int webViewId) {
        ISurgeon surgeon = $surgeonFlag;
        // Returns null when no info was put for this id.
        return InstrumentAPI.support(surgeon, "3") ? (SgiFeedInfo) surgeon.surgeon$dispatch("3", new Object[]{this, Integer.valueOf(webViewId)}) : this.infoMap.get(Integer.valueOf(webViewId));
    }

    public String getPageUrl(int webViewId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this, Integer.valueOf(webViewId)});
        }
        // Looks up through getInstance(), so a hooked getInstance decides which registry is read.
        SgiFeedInfo sgiFeedInfo = getInstance().getInfo(webViewId);
        if (sgiFeedInfo == null) {
            return "";
        }
        PageInfo pageInfo = sgiFeedInfo.getPageInfo();
        // A missing info or a missing PageInfo both give an empty string rather than null.
        return pageInfo == null ? "" : pageInfo.getUrl();
    }

    /**
     * The result page id of the web view's feed page: the id after "/s/" in its URL, else its
     * first "pageid" parameter (as SearchWebHelper.getPageId reads it); "" without one.
     */
    public String getPageId(int webViewId) {
        String url = getPageUrl(webViewId);
        if (url == null || url.isEmpty()) {
            return "";
        }
        Matcher matcher = PAGE_ID_PATTERN.matcher(url);
        String result = "";
        // A "/s/" match always wins. For "/s/abc?pageid=9", the first find sets "abc" and the
        // later pageid is ignored. For "?pageid=7&pageid=8", only 7 is kept, because result is no
        // longer empty when the second match comes.
        while (matcher.find()) {
            if (matcher.group(1) != null) {
                result = matcher.group(1);
            } else if (matcher.group(2) != null && result.isEmpty()) {
                result = matcher.group(2);
            }
        }
        return result;
    }

    public Map<Integer, SgiFeedInfo> getAllInfos() {
        ISurgeon surgeon = $surgeonFlag;
        // Returns the live map, not a copy.
        return InstrumentAPI.support(surgeon, "5") ? (Map) surgeon.surgeon$dispatch("5", new Object[]{this}) : this.infoMap;
    }

    public void putInfo(int webViewId, SgiFeedInfo info) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(webViewId), info});
        } else {
            // Overwrites any earlier info for the same id; a null info is stored as given.
            this.infoMap.put(Integer.valueOf(webViewId), info);
        }
    }
}
