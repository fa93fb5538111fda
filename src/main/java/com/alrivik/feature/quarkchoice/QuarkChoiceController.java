/*
 * Routes bus messages for the choice feature: opening the choice web page, the follow page on a
 * chosen tab and the article font dialog, and checking, following or unfollowing an account.
 * Follow state is read from the shared MyFollowModel singleton, which is loaded first when its
 * data is still null; following or unfollowing also asks that model to refresh. Opening the web
 * page sends a LOAD_URL message and then schedules a delayed model preload.
 */
package com.alrivik.feature.quarkchoice;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.quarkchoice.follow.FollowController;
import com.alrivik.feature.quarkchoice.follow.myfollow.model.MyFollowModel;
import com.alrivik.feature.quarkchoice.fontsetting.ArticleFontSettingDialog;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.Map;

import followaccount.AccountExitAction;
import account.AccountItemBean;

import followapi.IFollowController;

import messaging.MessageBus;

public class QuarkChoiceController extends BaseController {
    public final static String QUARK_CHOICE_PAGE_URL = "http://www.choicepage.example/?uc_wx_page_name=subscriptionhome";
    private final static String MY_FOLLOW_TAB = "myfollow";
    private final static String RECOMMEND_TAB = "recommend";

    private IFollowController mFollowPagePresenter;

    @Override
    public void onMessage(int eventType, Message msg) {
        if (MessageDef.MSG_OPEN_QUARK_CHOICE_PAGE == eventType) {
            openQuarkChoicePage();
        } else if (MessageDef.MSG_OPEN_FOLLOW_PAGE == eventType) {
            String tab = (String) msg.obj;
            openFollowPage(tab);
        } else if (MessageDef.MSG_OPEN_ARTICLE_FONT_SETTING_DIALOG == eventType) {
            openArticleFontSettingDialog();
        } else if (eventType == MessageDef.MSG_CHECK_ACCOUNT_FOLLOW_STATE) {
            // This message expects a map holding an accountid string and a ValueCallback under
            // "callback"; any other payload shape fails the casts.
            Map<String, Object> data = (Map<String, Object>) msg.obj;
            String accountid = (String) data.get("accountid");
            ValueCallback<Boolean> callback = (ValueCallback<Boolean>) data.get("callback");
            checkAccountFollowState(accountid, callback);
        } else if (eventType == MessageDef.MSG_FOLLOW_ACCOUNT) {
            String accountid = (String) msg.obj;
            followAccount(accountid);
        } else if (eventType == MessageDef.MSG_UNFOLLOW_ACCOUNT) {
            String accountid = (String) msg.obj;
            unFollowAccount(accountid);
        }
    }

    @Override
    public void onNotification(int notificationType, Message msg) {

    }

    private void checkAccountFollowState(String accountid, ValueCallback<Boolean> callback) {
        if (MyFollowModel.getInstance().getData() == null) {
            MyFollowModel.getInstance().load(new MyFollowModel.FollowLoadCallback() {
                @Override
                public void onLoaded(MyFollowModel response, int state) {
                    // The callback is answered only once loading reports back, using whatever data
                    // the loaded model holds; the state argument is not consulted.
                    checkAccountFollowState(response, accountid, callback);
                }
            });
        } else {
            // With data already present the answer is given immediately, on the calling thread.
            checkAccountFollowState(MyFollowModel.getInstance(), accountid, callback);
        }
    }

    private void checkAccountFollowState(MyFollowModel response, String accountid, ValueCallback<Boolean> callback) {
        boolean isFollow = false;
        // An empty id or absent data yields false, as does an id not found in the account list;
        // the first match stops the scan.
        if (!TextUtils.isEmpty(accountid) && response.getData() != null) {
            List<AccountItemBean> accountItemBeanList = response.getData().getAccountList();
            for (AccountItemBean item : accountItemBeanList) {
                if (accountid.equals(item.getAccountId())) {
                    isFollow = true;
                    break;
                }
            }
        }
        callback.onReceiveValue(isFollow ? true : false);
    }

    private void followAccount(String accountid) {
        AccountExitAction.follow(accountid);
        MyFollowModel.getInstance().refresh(null);
    }

    private void unFollowAccount(String accountid) {
        AccountExitAction.unfollow(accountid);
        MyFollowModel.getInstance().refresh(null);
    }

    private void openArticleFontSettingDialog() {
        ArticleFontSettingDialog dialog = new ArticleFontSettingDialog(getActivity());
        dialog.show();
    }

    private void openFollowPage(String tab) {
        // A new FollowController is created on every open, replacing any earlier one held in this
        // field.
        mFollowPagePresenter = new FollowController(getContext(), this, getWindowStackManager(), getWindowManager());
        // Any tab value other than myfollow, including null, opens the recommend position.
        if (MY_FOLLOW_TAB.equals(tab)) {
            mFollowPagePresenter.show(FollowController.MY_FOLLOW_POSITION);
        } else {
            mFollowPagePresenter.show(FollowController.RECOMMEND_POSITION);
        }
    }

    private void openQuarkChoicePage() {
        WebWindowParams windowParams = new WebWindowParams();
        windowParams.url = QUARK_CHOICE_PAGE_URL;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParams);
        preloadMyFollowModelIfNeed();
    }

    private void preloadMyFollowModelIfNeed() {
        // 延迟1秒执行
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                if (MyFollowModel.getInstance().getData() == null) {
                    MyFollowModel.getInstance().load(null);
                }
            }
        }, 1000L);
    }

}
