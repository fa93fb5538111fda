package com.alrivik.feature.adblock;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.alrivik.feature.webwindow.manualadfilter.AdBlockRuleModel;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import appcontext.AppContextHolder;
import markad.MarkAdRule;
import messaging.MessageBus;

/**
 * The mark-ad rules kept in the cloud. Rules that a sync brings (MSG_MARK_AD_RULE_SYNC_FINISHED
 * with a list of MarkAdRule) are kept on the device, one per host. The rule page asks for a login
 * (MSG_LOGIN_FROM_MARK_AD_RULE_PAGE); once the login has made the sync settings sync
 * (N_CLOUD_SYNC_SETTING_SYNC_FINISH), the rule page is loaded again so that it shows the account's
 * rules. Going back to the homepage ends that wait.
 */
public class MarkAdController extends BaseController {

    private static final String KEY_UPDATE_TIME = "updateTime";

    /** A login was started from the rule page, and the page waits for the sync after it. */
    private boolean mRulePageWaitsForSync;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_MARK_AD_RULE_SYNC_FINISHED) {
            if (msg != null && msg.obj instanceof List) {
                saveRules((List<?>) msg.obj);
            }
        } else if (what == MessageDef.MSG_LOGIN_FROM_MARK_AD_RULE_PAGE) {
            gotoLogin();
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_CLOUD_SYNC_SETTING_SYNC_FINISH) {
            if (mRulePageWaitsForSync && AccountManager.getInstance().isLogin()) {
                mRulePageWaitsForSync = false;
                MessageBus.getInstance().sendEmptyMessage(MessageDef.RELOAD_URL);
            }
        } else if (what == NotificationDef.N_ON_HOMEPAGE_DISPLAY
                || what == NotificationDef.N_ON_CONTENT_VIEW_SWITCH_TO_HOMEPAGE) {
            // The rule page is no longer in front; nothing is reloaded for it.
            mRulePageWaitsForSync = false;
        }
    }

    private void gotoLogin() {
        if (AccountManager.getInstance().isLogin()) {
            return;
        }
        AccountPageConfig config = new AccountPageConfig();
        config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG,
                AccountDefine.LoginSource.MARK_AD_SYNC,
                AccountDefine.BindSource.MARK_AD_SYNC));
        mRulePageWaitsForSync = true;
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config);
    }

    /** Keeps each synced rule for its host, stamped with the time it arrived. */
    private static void saveRules(List<?> rules) {
        Context context = AppContextHolder.getContext();
        for (Object item : rules) {
            if (!(item instanceof MarkAdRule)) {
                continue;
            }
            MarkAdRule rule = (MarkAdRule) item;
            if (TextUtils.isEmpty(rule.getHost()) || TextUtils.isEmpty(rule.getContent())) {
                continue;
            }
            try {
                JSONObject content = new JSONObject(rule.getContent());
                content.put(KEY_UPDATE_TIME, System.currentTimeMillis());
                AdBlockRuleModel.getInstance().saveRule(context, rule.getHost(), content.toString());
            } catch (JSONException e) {
                // A rule whose content is not a JSON object is not kept.
            }
        }
    }
}
