/*
 * Opens the paper-collect web page for a batch of image entries. The array is first posted on the
 * event bus under "scan_paper_collect", wrapped as {"list": array}. The page URL is then read from
 * CMS config with a built-in default, given an entry parameter and sent as a LOAD_URL message.
 */
package app.camera.tab;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import messaging.MessageBus;

import appstate.EventBusHolder;

public class PaperCollectLauncher {
    private static transient ISurgeon $surgeonFlag;

    public static void launchPaperCollect(JSONArray imageInfoArray, String entrySpm) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{imageInfoArray, entrySpm});
        } else {
            JSONObject payload = new JSONObject();

            try {
                payload.put("list", imageInfoArray);
                // If building the payload throws, the post is skipped but the page still opens.
                EventBusHolder.getInstance().post("scan_paper_collect", payload);
            } catch (JSONException e) {
            }

            String pageUrl = CMSService.getInstance().getParamConfig("cd_topic_format_result_page_url", "https://vt.browser.example/blm/paper-collect-771/select?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3Aqk_long_clk%400%7COPT%3AWEB_MENU_DISABLE%401%7COPT%3AFORCE_USER_SELECT%400&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndspr");
            // Developer setting switches the page to the pre-release host
            if (CameraDevSettings.isPubEnv()) {
                pageUrl = pageUrl.replace("https://vt.browser.example", "https://pre-vt.browser.example");
            }

            String targetUrl = pageUrl;
            WebWindowParams params = new WebWindowParams();
            // The URL with entry=entrySpm added is stored in the tabId field. Both callers shown
            // pass "camera".
            params.tabId = URLUtil.addParameter(targetUrl, "entry", entrySpm, true);
            params.extraTag = "camera";
            // extraTag is always "camera", whatever entrySpm holds.
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        }
    }
}
