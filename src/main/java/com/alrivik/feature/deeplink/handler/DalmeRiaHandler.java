/*
 * Handles novel-reader deep links once the reader SDK is loaded. It reports a virtual page view,
 * logs a stat for some links, shows a success toast when enabled and opens the novel page for type
 * 66. reportVirtualPage is shared with CloudDriveShelfHandler and sends the request's title and
 * source as target_page and schema.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.application.novel.readerbusiness.entry.ReaderEntryFactory;
import com.alrivik.business.channel.QuarkLinkHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.novel.sdk.NovelSdkLoader;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import app.request.AdRequestParams;
import app.request.LottieToasts;
import app.deeplink.DeepLinkHandler;
import app.request.RequestMatcher;
import jsonutil.JsonMapParser;
import messagebus.MessageBus;
import locator.ServiceLocator;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import util.StringUtils2;
import app.service.api.EventService;

import java.util.HashMap;
import java.util.Map;

public class DalmeRiaHandler implements DeepLinkHandler {

    /**
     * Built once when the class loads; its argument is three "0" strings joined by
     * StrUtil.concat3, under the "kknovel" label.
     */
    private static final StatEvent novelLinkStat = StatEvent.ofWithArg("", "novel_reader_link_illegal", StrUtil.concat3("0", "0", "0"), "kknovel");

    public static void reportVirtualPage(AdRequestParams params) {
        HashMap<String, String> pageParams = new HashMap<>();
        pageParams.put("target_page",params.getTitle());
        pageParams.put("schema",params.getSource());
        ServiceLocator.get(EventService.class).trackEvent("page_virtual","page_virtual","route_from",pageParams);
    }

    @Override
    public boolean matches(AdRequestParams adRequestParams) {
        // When the SDK is absent, this preloads with tag "2" and consumes the link, so no
        // page-view stat, link stat or toast is sent.
        if (!NovelSdkLoader.loaded) {
            NovelSdkLoader.preload("2");
            //阅读SDK未加载
            return true;
        }
        reportVirtualPage(adRequestParams);
        if (QuarkLinkHelper.isDalmeRiaLink(adRequestParams.getSource())) {
            try {
                Map<String, Object> extrasMap = JsonMapParser.parse(adRequestParams.getExtra());
                String bookId = ReaderEntryFactory.getBookId(extrasMap);
                String sourceId = ReaderEntryFactory.getSourceBookId(extrasMap);
                // The stat fires only when the source book id has at least 15 characters. An empty
                // or shorter id, or any parse error, skips it.
                if (!(TextUtils.isEmpty(sourceId) || sourceId.length() < 15)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("url", adRequestParams.getSource());
                    params.put("book_id", bookId);
                    params.put("sq_bid", sourceId);
                    StatAgent.trackEventWithCode(19999, novelLinkStat, params);
                }
            } catch (Throwable t) {
                //忽略统计异常
            }
        }
        if (adRequestParams.isEnabled()) {
            LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        // The type extra is compared as text with "66". Any other type, or none, returns false
        // after the page-view stat and the toast have already run.
        if (StringUtils2.isEqual(adRequestParams.getExtraValueOrDefault("type", ""), String.valueOf(66))) {
            MessageBus.getInstance().sendSync(MessageDef.MSG_NOVEL_OPEN_PAGE, 0, 0, adRequestParams);
            return true;
        }
        return false;
    }

}
