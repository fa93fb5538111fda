/*
 * Builds novel page URLs by appending a fixed set of query parameters. buildNovelUrl and
 * getBookstoreHomeUrl both end in appendCommonParams. The bookstore URL comes from the CMS key
 * qk_bookstore_homepage_url, with a built-in default, and first goes through
 * NovelUrlUtils.rewriteRenderUrl. Each method first offers its call to the InstrumentAPI handler
 * under its own id.
 */
package novel.tips;

import android.text.TextUtils;

import cms.CmsConfig;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.alrivik.base.system.SystemInfo;
import com.ucweb.common.util.network.URLUtil;

import quark.novel.util.NovelUrlUtils;

public class NovelUrlBuilder {
    private static transient ISurgeon $surgeonFlag;

    public static String buildNovelUrl(String url, boolean isShowProgram) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{url, isShowProgram});
        }
        // Never adds enter_mode; isShowProgram becomes the auto_enter switch.
        return appendCommonParams(url, false, isShowProgram);
    }

    public static String appendCommonParams(String url, boolean goPromgram, boolean forbidleft) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{url, goPromgram, forbidleft});
        }
        String utdid = SystemInfo.provider.getUtdid();
        // Parameters are joined with "&", so the url is expected to carry a query already; an
        // empty url skips platform and utdid but still gets the later ones. Example: "p?a=1" with
        // both flags false and recommendation off gives
        // "p?a=1&platform=android&utdid=<id>&contentRecom=0".
        if (!TextUtils.isEmpty(url)) {
            url = url + "&platform=android&utdid=" + utdid;
        }
        if (goPromgram) {
            url = URLUtil.addParam(url, "enter_mode", "internal", true);
        }
        if (forbidleft) {
            url = url + "&auto_enter=1";
        }
        if (NovelSDKEngine.getInstance().getEventService().isContentRecommendEnabled()) {
            url = url + "&contentRecom=1";
        } else {
            url = url + "&contentRecom=0";
        }
        return url;
    }

    public static String getBookstoreHomeUrl(boolean goPromgram, boolean forbidleft) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{goPromgram, forbidleft});
        }
        String tab_tab_url = CmsConfig.getString(
                "qk_bookstore_homepage_url",
                "https://render-web.bookstore.example/render/reader-bookstore/page/new_shucheng/?isQuarkNovel=1");
        String bookstoreHomeUrl = NovelUrlUtils.rewriteRenderUrl(tab_tab_url);
        bookstoreHomeUrl = appendCommonParams(bookstoreHomeUrl, goPromgram, forbidleft);
        return bookstoreHomeUrl;
    }
}
