/*
 * Builds the share panel list view for one ShareParams and turns a tap on an item into a platform
 * selection, sometimes routing through a third-party login first. Construction picks the type
 * order in getShareTypes, filters it into menu items in buildShareItems, and wires the tap
 * listener in setupView. When a tap needs login, the tapped index is parked in pendingShareIndex
 * and startLogin runs. Account notifications passed to handleLoginResult then replay the parked
 * selection to the listener. updateShareData rebuilds the items for new params while keeping the
 * type order.
 */
package com.alrivik.feature.share;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import apputil.AppInstallUtil;
import appcontext.ActivityHolder;
import logging.Logger;
import cms.CmsConfig;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.cloudsync.cloudsynclogin.view.ILoginWays;
import com.alrivik.feature.mainmenu.model.SendUrlToPcBlackList;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.chat_native.share.UI4SmallSelectItemView;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.SharePlatform;
import com.ucweb.share.inter.ShareSourceType;
import messaging.MessageBus;
import app.share6.ShareParams;
import app.share3.ShareHelper;
import utoken.UTokenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装分享列表的各种逻辑。
 */
public class ShareViewHelper2 extends ShareViewHelper {

    protected UI4ItemSelectListView listView;

    /**
     * 待登录后分享的平台列表index
     */
    private int pendingShareIndex = -1;
    /**
     * Set only by the six-argument constructor; stays false when the four-argument one is used.
     */
    protected boolean enableLoginHint;
    protected boolean enableShareHint;
    /**
     * Full, unfiltered type order from getShareTypes; the tap handler and handleLoginResult index
     * into this array directly.
     */
    private ShareConfig.ShareType[] shareTypes;
    /**
     * Gates tapping: while false, items are built unclickable and a tap only shows a loading
     * toast.
     */
    private boolean resourceReady = false;

    public ShareViewHelper2(Context context, ShareParams shareConfig, boolean resourceReady, WindowManager2 windowManager) {
        super(shareConfig, windowManager);
        Logger.log(shareConfig);
        // Assigned before setupView because buildShareItems reads it for each item's clickable
        // state.
        this.resourceReady = resourceReady;
        setupView(context);
    }

    public ShareViewHelper2(Context context,
                            ShareParams shareConfig,
                            boolean resourceReady,
                            boolean enableLoginHint,
                            boolean enableShareHint,
                            WindowManager2 windowManager) {
        super(shareConfig, windowManager);
        Logger.log(shareConfig);
        this.resourceReady = resourceReady;
        this.enableLoginHint = enableLoginHint;
        this.enableShareHint = enableShareHint;
        setupView(context);
    }

    /**
     * Applies the same visibility checks as ShareUtils.filterShareTypes, but emits menu items
     * instead of types. Each item's id is its index i in shareTypes, not its position in the
     * result. For example, with an empty url in the default order, COPY_LINK at 5 is skipped, yet
     * DING_TALK still gets id 6.
     */
    private List<UI4ItemSelectListView.MenuItem2> buildShareItems() {
        List<UI4ItemSelectListView.MenuItem2> result = new ArrayList<>();
        UI4ItemSelectListView.MenuItem2 item;
        int selectId;
        boolean needHint;
        if (shareTypes == null) {
            shareTypes = getShareTypes();
        }
        for (int i = 0, len = shareTypes.length; i < len; i++) {
            selectId = i;
            ShareConfig.ShareType itemType = shareTypes[i];
            // 无链接 隐藏二维码和链接入口
            if (TextUtils.isEmpty(shareConfig.url)) {
                if (itemType == ShareConfig.ShareType.COPY_LINK || itemType == ShareConfig.ShareType.QRCODE) {
                    continue;
                }
            }
            // 隐藏我的电脑
            if (itemType == ShareConfig.ShareType.SEND_TEXT_TO_PC) {
                if (ShareSourceType.LINK != shareConfig.sourceType || SendUrlToPcBlackList.getInstance().isInBlackList(shareConfig.url)) {
                    continue;
                }
                // 隐藏掉的入口没有引导
                needHint = SendUrlToPcBlackList.getInstance().isPcTipOneAvailable();
            } else {
                needHint = false;
            }

            //图片分享隐藏 QQ_Z 和更多入口
            if (shareConfig.sourceType == ShareSourceType.IMAGE && (itemType == ShareConfig.ShareType.QQ_Z || itemType == ShareConfig.ShareType.MORE)) {
                continue;
            }
            if (itemType == ShareConfig.ShareType.LONG_SCREENSHOT) {
                boolean allowed = false;
                if (windowManager != null) {
                    AbsWindow topWindow = windowManager.getCurrentWindow();
                    if (topWindow != null) {
                        if (topWindow instanceof WebWindow && !(((WebWindow) topWindow).isInHomePage())) {
                            allowed = true;
                        } else if (topWindow instanceof BaseSearchWebWindow) {
                            allowed = true;
                        }
                    }
                }
                if (!allowed) {
                    continue;
                }
                if (!CmsConfig.getBoolean("cms_long_pic_share_switch", true)) {
                    continue;
                }
                if ((TextUtils.isEmpty(shareConfig.extraA) || "web".equalsIgnoreCase(shareConfig.extraA)) && shareConfig.sourceType == ShareSourceType.IMAGE) {
                    //网页来源的图片分享，不展示长截图功能
                    continue;
                }
            }
            if (itemType == ShareConfig.ShareType.U_TOKEN && !UTokenManager.getInstance().isEnabled()) {
                continue;
            }
            if (itemType == ShareConfig.ShareType.DING_TALK) {
                if (ShareSourceType.IMAGE != shareConfig.sourceType &&
                        ShareSourceType.LINK != shareConfig.sourceType && ShareSourceType.TEXT != shareConfig.sourceType) {
                    continue;
                }
            }
            if (ShareUtils.isHiddenForSource(shareConfig, itemType)) {
                continue;
            }
            item = new UI4ItemSelectListView.MenuItem2(selectId, itemType.getDrawableName(), itemType.getDesc(), needHint);
            // 分享面板可点击状态的icon更新
            item.setClickable(resourceReady);
            // Only third-party platform types get a platform icon name; the built-in actions
            // listed here keep just their drawable.
            if (itemType != ShareConfig.ShareType.COPY_LINK &&
                    itemType != ShareConfig.ShareType.QRCODE &&
                    itemType != ShareConfig.ShareType.MORE &&
                    itemType != ShareConfig.ShareType.U_TOKEN &&
                    itemType != ShareConfig.ShareType.LONG_SCREENSHOT &&
                    itemType != ShareConfig.ShareType.SEND_TEXT_TO_PC) {
                item.setPlatformIconName(itemType.getDrawableName());
            }
            if (itemType == ShareConfig.ShareType.SEND_TEXT_TO_PC) {
                item.setTextColorName("default_maintext_gray");
            }

            result.add(item);
        }
        return result;
    }

    /**
     * Runs from the constructors after super(), so shareConfig and windowManager are already set.
     * Items for "main_website" params go through setDefaultItems, all others through setItems.
     */
    private void setupView(Context context) {
        shareTypes = getShareTypes();

        listView = createListView(context);
        listView.setExpectFillCount(5);
        listView.setLastItemObvious(true);
        listView.setSelectable(false);
        if (shareConfig != null && "main_website".equals(shareConfig.extraA)) {
            //main_website，展示默认的分享item数据
            listView.setDefaultItems(buildShareItems(),0);
        } else {
            listView.setItems(buildShareItems(),0);
        }
        // The index is used directly as a position in shareTypes. A tap while not ready only
        // toasts. Otherwise the click is reported first. A platform passing isPlatformAllowed is
        // then handed to notifyWebTakeOverShare and stops there. Failing that, the login gate
        // below runs, and if it does not apply the listener gets the platform.
        listView.setSelectedItemListener(index -> {
            if (!resourceReady) {
                ULog.i("ShareViewHelper", "unable click shareType:" + shareTypes[index].getDesc());
                ToastManager.getInstance().showToast(R.string.text_share_resource_loading, 1);
                return;
            }
            ULog.i("ShareViewHelper", "click shareType:" + shareTypes[index].getDesc());
            SharePlatform selectedChannel = shareTypes[index].getSharePlatform();
            ShareHelper.notifyShareClick(shareConfig, selectedChannel);

            if (isPlatformAllowed(selectedChannel)) {
                notifyWebTakeOverShare(selectedChannel);
                return;
            }
            // The QQ gate passes if either of the first two package names is installed.
            boolean qqInstalled = AppInstallUtil.isInstalled("com.tencent.mobileqq");
            boolean timInstalled = AppInstallUtil.isInstalled("com.tencent.tim");
            boolean wxInstalled = AppInstallUtil.isInstalled("com.tencent.mm");
            boolean loginStatus = AccountManager.getInstance().isLogin();
            boolean isCmsEnabled = CmsConfig.getBoolean("cms_quark_login_before_share_enable", false);
            ULog.i("ShareViewHelper", "share isQQInstalled:" + qqInstalled + "|share isTimInstalled:" + timInstalled
                    + "|share isWXInstalled:" + wxInstalled + "|share isLogin:" + loginStatus + "|share isCmsEnable:" + isCmsEnabled);
            ShareConfig.ShareType shareType = shareTypes[index];
            // Login is forced only while the user is logged out and the remote flag, which
            // defaults to off, is on. Example: tapping QQ_Z with the flag on and only the second
            // package installed parks the index and starts QQ login instead of notifying the
            // listener.
            if ((shareType == ShareConfig.ShareType.QQ_FRIENDS || shareType == ShareConfig.ShareType.QQ_Z) && (qqInstalled || timInstalled) && !loginStatus && isCmsEnabled) {
                pendingShareIndex = index;
                startLogin(ILoginWays.LoginType.QQ);
            } else if ((shareType == ShareConfig.ShareType.WE_CHAT_FRIENDS || shareType == ShareConfig.ShareType.WE_CHAT_TIME_LINE) && wxInstalled && !loginStatus && isCmsEnabled) {
                pendingShareIndex = index;
                startLogin(ILoginWays.LoginType.WECHAT);
            } else if (listener != null) {
                listener.onPlatformSelected(selectedChannel);
            }
        });
    }

    /**
     * 分享前先用第三方账号登录，登录结果见 handleLoginResult.
     */
    private void startLogin(ILoginWays.LoginType loginType) {
        // Hides the main menu first. It then sends, by message, an account config tagged with
        // SHARE login and bind sources without opening the page window, and starts the third-party
        // login on the current activity. The panel is closed through the listener once login has
        // been started.
        MessageBus.getInstance().sendMessage(MessageDef.HIDE_MAIN_MENU);

        AccountPageConfig accountPageConfig = new AccountPageConfig();
        accountPageConfig.setReserved(false);
        accountPageConfig.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG,
                AccountDefine.LoginSource.SHARE,
                AccountDefine.BindSource.SHARE));
        accountPageConfig.setOnConfirm(null);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW, 0, 0, accountPageConfig);
        ThirdPartyLoginHelper.loginWithThirdParty(ActivityHolder.getInstance().getActivity(), loginType, null);
        if (this.listener != null) {
            listener.close();
        }
    }

    /**
     * Subclasses may override to supply a different list view; this one uses
     * UI4SmallSelectItemView cells.
     */
    protected UI4ItemSelectListView createListView(Context context) {
        return new UI4ItemSelectListView(context, UI4SmallSelectItemView.class, 44, 44);
    }

    /**
     * Returns a fresh twelve-entry array on each call, and both orders hold the same twelve types.
     * When extraA equals "sgs", DING_TALK, LONG_SCREENSHOT and COPY_LINK move ahead of
     * WE_CHAT_TIME_LINE and WEI_BO. Null params take the default order.
     */
    protected ShareConfig.ShareType[] getShareTypes() {
        ShareConfig.ShareType[] resultTypes;
        boolean isSgsCompany = shareConfig == null ? false : TextUtils.equals("sgs", shareConfig.extraA);
        if (!isSgsCompany) {
            resultTypes = new ShareConfig.ShareType[]{
                    ShareConfig.ShareType.WE_CHAT_FRIENDS,
                    ShareConfig.ShareType.WE_CHAT_TIME_LINE,
                    ShareConfig.ShareType.QQ_FRIENDS,
                    ShareConfig.ShareType.WEI_BO,
                    ShareConfig.ShareType.SEND_TEXT_TO_PC,
                    ShareConfig.ShareType.COPY_LINK,
                    ShareConfig.ShareType.DING_TALK,
                    ShareConfig.ShareType.LONG_SCREENSHOT,
                    ShareConfig.ShareType.QRCODE,
                    ShareConfig.ShareType.QQ_Z,
                    ShareConfig.ShareType.U_TOKEN,
                    ShareConfig.ShareType.MORE
            };
        } else {
            resultTypes = new ShareConfig.ShareType[]{
                    ShareConfig.ShareType.WE_CHAT_FRIENDS,
                    ShareConfig.ShareType.QQ_FRIENDS,
                    ShareConfig.ShareType.DING_TALK,
                    ShareConfig.ShareType.LONG_SCREENSHOT,
                    ShareConfig.ShareType.COPY_LINK,
                    ShareConfig.ShareType.WE_CHAT_TIME_LINE,
                    ShareConfig.ShareType.WEI_BO,
                    ShareConfig.ShareType.SEND_TEXT_TO_PC,
                    ShareConfig.ShareType.QRCODE,
                    ShareConfig.ShareType.QQ_Z,
                    ShareConfig.ShareType.U_TOKEN,
                    ShareConfig.ShareType.MORE
            };
        }
        return resultTypes;
    }

    public UI4ItemSelectListView getListView() {
        return listView;
    }

    /**
     * Ignores any code other than the six login, bind, cancel and fail codes listed. For a
     * matching code it posts a background task that delivers the parked platform to the listener
     * and resets pendingShareIndex to -1. Success codes with a parked index add a toast and a 1500
     * ms delay. Cancel and fail codes post with no delay and still deliver a parked selection.
     * With nothing parked, the task does nothing.
     */
    public void handleLoginResult(int what, Message message) {
        if (NotificationDef.ACCOUNT_LOGIN_SUCCESS != what &&
                NotificationDef.ACCOUNT_BIND_LOGIN_FAIL != what &&
                NotificationDef.ACCOUNT_LOGIN_CANCEL != what &&
                NotificationDef.ACCOUNT_BIND_LOGIN_CANCEL != what &&
                NotificationDef.ACCOUNT_BIND_THIRD_PARTY_SUCCESS != what &&
                NotificationDef.ACCOUNT_LOGIN_FAIL != what) {
            return;
        }
        ULog.i("ShareViewHelper", "login share:" + NotificationDef.ACCOUNT_LOGIN_SUCCESS + "|what:" + what);
        int delayTime = 0;
        if ((NotificationDef.ACCOUNT_LOGIN_SUCCESS == what || NotificationDef.ACCOUNT_BIND_THIRD_PARTY_SUCCESS == what) && pendingShareIndex != -1) {
            ToastManager.getInstance().showToast(R.string.login_success, 0);
            delayTime = 1500;
        }
        // pendingShareIndex and listener are read when the task runs, not when it is posted.
        ThreadManager.postDelayed(ThreadManager.THREAD_BACKGROUND, () -> {
            if (listener == null || pendingShareIndex == -1) {
                return;
            }
            listener.onPlatformSelected(shareTypes[pendingShareIndex].getSharePlatform());
            pendingShareIndex = -1;
        }, delayTime);
    }

    /**
     * Replaces shareConfig and readiness, then rebuilds the items with setItems whatever extraA
     * holds. shareTypes is not recomputed, so the order chosen at construction stays.
     */
    public void updateShareData(ShareParams shareParams, boolean resourceReady) {
        shareConfig = shareParams;
        this.resourceReady = resourceReady;
        if (listView != null) {
            listView.setItems(buildShareItems(),0);
        }
    }
}
