/*
 * Handles the ubox "action" and "openurl" callbacks, reading string parameters from the map stored
 * under "urlParams_key". Both methods share one static click timestamp, so any call within 400 ms
 * of the last accepted call to either method is rejected. A "close" action reports the close and
 * asks BackupSubCardListener to close the card. openurl loads the "more" URL as given; for other
 * items it loads a prepared URL carrying the item code and scroll percent and reports the click.
 * Afterwards it closes the card when the CMS data asks for that. Each method returns true once the
 * params map is found; it returns false on null input, throttling, an empty key or any exception.
 */
package com.alrivik.feature.integration.integratecard.ubox;

import android.text.TextUtils;

import com.alrivik.base.ubox.action.Action;
import com.alrivik.feature.integration.integratecard.IntegrateCardConfig;
import com.alrivik.feature.integration.integratecard.utils.IntegrateCardStatHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import messaging.MessageBus;

import cardmanager.BackupSubCardListener;

public class IntegrateUBoxActionHandler {

    private static final String URL_KEY = "url";
    private static final String CLICK_ITEM_CODE_KEY = "click_item_code";
    private static final String CODE_KEY = "code";
    private static final String INDEX_KEY = "index";
    private static final String SCROLL_PERCENT_KEY = "scroll_percent";
    private static final String ACTION_INFO_KEY = "action_info";
    private static final String CLICK_INFO_KEY = "click_info";
    private static final String ACTION_CLOSE = "close";
    private static final String MORE_INFO_KEY = "more";

    /**
     * Milliseconds that must pass between accepted clicks.
     */
    private static final int MIN_CLICK_ALLOW_TIME = 400;

    /**
     * Static and shared by action and openUrl, so a click on one blocks the other for the same
     * window.
     */
    private static long mLastClickTime = 0L;

    @Action(actionMethodName = "action")
    public boolean action(HashMap<String, Object> hashMap) {
        if (hashMap == null) {
            return false;
        }

        long cur = System.currentTimeMillis();
        // Example: the last accepted call at 1000 and this one at 1300 gives 300 < 400, so it is
        // rejected. The timestamp is not moved, so a call at 1450 (450 later) passes.
        if (cur - mLastClickTime < MIN_CLICK_ALLOW_TIME) {
            return false;
        }
        // Set before the params are parsed, so a call that later returns false for missing params
        // still starts a new 400 ms window.
        mLastClickTime = cur;

        try {
            // Unchecked cast; a value of another type throws ClassCastException, which the catch
            // below turns into false.
            HashMap<String, String> params = (HashMap<String, String>) hashMap.get("urlParams_key");
            if (params != null) {
                String actionInfo = params.get(ACTION_INFO_KEY);
                if (TextUtils.isEmpty(actionInfo)) {
                    return false;
                }

                if (TextUtils.equals(actionInfo, ACTION_CLOSE)) {
                    IntegrateCardStatHelper.reportCardClose();
                    BackupSubCardListener.getInstance().closeCard(IntegrateCardConfig.CloseType.CARD_CLOSE_CLICK);
                }
                // Any non-empty action_info other than "close" also returns true without doing
                // anything.
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Action(actionMethodName = "openurl")
    public boolean openUrl(HashMap<String, Object> hashMap) {
        if (hashMap == null) {
            return false;
        }

        long cur = System.currentTimeMillis();
        if (cur - mLastClickTime < MIN_CLICK_ALLOW_TIME) {
            return false;
        }
        mLastClickTime = cur;

        try {
            HashMap<String, String> params = (HashMap<String, String>) hashMap.get("urlParams_key");
            if (params != null) {
                String clickInfo = params.get(CLICK_INFO_KEY);
                if (TextUtils.isEmpty(clickInfo)) {
                    return false;
                }

                // The "more" path loads the URL without prepareUrl or the back-stack flag. It
                // reports index 0 with fromItem false, so the stat records click_position "more"
                // and guideitem_position "1".
                if (TextUtils.equals(clickInfo, "more")) {
                    String url = params.get(URL_KEY);
                    WebWindowParams webWindowParams =new WebWindowParams();
                    webWindowParams.tabId = url;

                    MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0,webWindowParams);
                    IntegrateCardStatHelper.reportItemClick(clickInfo, 0, false);
                } else {
                    String url = params.get(URL_KEY);
                    url = URLUtil.prepareUrl(url);
                    String code = params.get(CODE_KEY);
                    String index = params.get(INDEX_KEY);
                    // Reads the same key as clickInfo, so it holds the same value.
                    String clickInfo2 = params.get(CLICK_INFO_KEY);

                    // Appends the item code as click_item_code and the listener's current scroll
                    // percent as scroll_percent.
                    url = URLUtil.addParam(url, CLICK_ITEM_CODE_KEY, code, true);
                    url = URLUtil.addParam(url, SCROLL_PERCENT_KEY, String.valueOf(BackupSubCardListener.getInstance().getScrollPercent()), true);
                    WebWindowParams webWindowParams =new WebWindowParams();
                    webWindowParams.tabId = url;
                    webWindowParams.isBackStack= true;
                    MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0,webWindowParams);
                    // index must parse as an integer; otherwise the catch returns false after the
                    // load message is already sent, and the first-click report and close check are
                    // skipped.
                    IntegrateCardStatHelper.reportItemClick(clickInfo2, Integer.parseInt(index), true);
                    IntegrateCardStatHelper.reportFirstClick();
                }
                //内容卡片点击后消失
                if (BackupSubCardListener.getInstance().getCmsData() != null && TextUtils.equals(BackupSubCardListener.getInstance().getCmsData().disappearByClick, "true")) {
                    BackupSubCardListener.getInstance().closeCard(IntegrateCardConfig.CloseType.DISAPPEAR_BY_CLICK_CARD);
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
