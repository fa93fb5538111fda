/*
 * Presents the account settings page. When a view is attached, it reads the cached AccountInfo
 * from AccountManager and pushes avatar, nickname, subtitle, Taobao and Alipay binding state into
 * the view, dispatches a ProfileRefreshTask and records per-channel bind flags for stats. Most
 * interface methods don't touch the view: they show ProDialog2 or SelectPopupWindow dialogs whose
 * listeners are separate classes, or they send and post MessageBus messages that open windows,
 * load URLs or log out. refreshAccountInfo fetches the profile asynchronously and repeats the same
 * refresh sequence, then asks for third-party profiles for the bound Taobao or Alipay channel.
 * attachView has to run first, because every refresh method writes to view.
 */
package com.alrivik.feature.personal.mianpage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.deeplink.handler.AccountHistoryHandler;
import com.alrivik.feature.personal.login.LoginStatReporter;
import com.alrivik.feature.personal.login.ThirdPartyLoginHelper;
import com.alrivik.feature.personal.mianpage.model.NickNameEditGuard;
import com.alrivik.feature.setting.view.widget.SelectPopupWindow;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.chat_native.share.UI4SmallSelectItemView;
import com.alrivik.feature.usercenter.constellation.ConstellationStore;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import account.AccountInfo;
import messaging.MessageBus;
import cms.CmsConfig;
import app.media.FileUtils;
import app.prefs.SettingsPreferences;
import app.request.DeeplinkRouter;
import fv2.KeyValueStore;
import fv2.PreferenceStore;
import util.StringUtils2;
import tasks.TaskDispatcher;
import urlsign.UrlSigner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AccountSettingPresenter<T extends PersonalPageView> implements PersonalAccountView<T> {
    private Context context;
    private final Bundle arguments;
    private final WindowManager2 windowManager;

    protected T view;
    /**
     * Filled by updateBindStatus and returned by getStatParams as the same instance, which is
     * cleared and refilled on each update.
     */
    private Map<String, String> bindStatusMap = new HashMap<>();
    private AccountDefine statDefine;
    /**
     * Holds the most recent Taobao or Alipay unbind confirmation dialog; each new one replaces it.
     */
    private ProDialog2 dialog;
    /**
     * Starts at 1 and is read and written only through the static getPageType/setPageType
     * accessors.
     */
    private int pageType = 1;

    /**
     * arguments may be null; refreshUserInfo checks for that before reading "from".
     */
    public AccountSettingPresenter(Context context, WindowManager2 windowManager, Bundle arguments) {
        this.context = context;
        this.windowManager = windowManager;
        this.arguments = arguments;
    }

    /**
     * 绑定视图并刷新账号信息
     */
    public void attachView(T pageView) {
        // Set before anything else, since every refresh call below writes to the view.
        this.view = pageView;
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo != null) {
            refreshAvatar(accountInfo);
            refreshNickName(accountInfo);
            refreshPhone(accountInfo);
            showTaobaoBinding(accountInfo);
            showAlipayBinding(accountInfo);
            // Only runs when an account is cached, and it runs between the binding display and the
            // stat-map update.
            TaskDispatcher.dispatch(new ProfileRefreshTask(this));
            updateBindStatus(accountInfo);
        }
        // The constellation and signature steps run even when no account is cached.
        refreshConstellation();
        // Falls back to the default signature string resource when the flag has no stored value.
        view.setSignature(SettingFlags.getString("D1759FBE077C76595764FE30F3398AB0",
                ResourceUtil.getString(R.string.account_signature_default)));
    }

    /**
     * 刷新头像
     */
    protected void refreshAvatar(AccountInfo accountInfo) {
        // A null account clears the avatar.
        if (accountInfo == null) {
            view.setAvatarUrl(null);
            return;
        }
        String url = accountInfo.getAvatarUrl();
        if (TextUtils.isEmpty(url)) {
            view.setAvatarUrl(null);
        } else {
            // The stored URL is decoded before it is checked. If the decoded text is not a valid
            // URL, setAvatarUrl is not called, so the view keeps whatever avatar it already had.
            String avatarUrl = URLDecoder.decode(url);
            if (URLUtil.isValidUrl(avatarUrl)) {
                view.setAvatarUrl(avatarUrl);
            }
        }
    }

    /**
     * 刷新昵称
     */
    protected void refreshNickName(AccountInfo accountInfo) {
        if (accountInfo == null) {
            view.setNickname("");
            return;
        }
        // An empty nickname falls back to the account name.
        view.setNickname(TextUtils.isEmpty(accountInfo.getNickName()) ? accountInfo.getAccountName() : accountInfo.getNickName());
        // One-time flag per uid: the first matching call for a uid stores true under the key plus
        // uid and resets the account view. Later calls for the same uid find the flag and skip the
        // reset.
        if (FileUtils.isTagMatched(accountInfo) && !KeyValueStore.getBoolean("5AA344568C1FB14BEDF14DA30E701BE6" + AccountManager.getInstance().getUid(), false)) {
            KeyValueStore.putBoolean("5AA344568C1FB14BEDF14DA30E701BE6" + AccountManager.getInstance().getUid(), true);
            view.resetAccountView();
        }
    }

    /**
     * 刷新手机号码
     */
    protected void refreshPhone(AccountInfo accountInfo) {
        if (accountInfo == null) {
            view.setSubtitle(null);
            return;
        }
        // An empty subtitle is passed to the view as null rather than "".
        String phones = accountInfo.getSubtitle();
        if (TextUtils.isEmpty(phones)) {
            view.setSubtitle(null);
        } else {
            view.setSubtitle(phones);
        }
    }

    /**
     * 刷新星座
     */
    public void refreshConstellation() {
        if (TextUtils.isEmpty(PreferenceStore.getString("constellation_name", ""))) {
            // 读取到的星座暂未展示
            String constellation = (String) ConstellationStore.getAll().get("constellation_name");
        }
    }

    /**
     * 弹出退出登录确认框
     */
    @Override
    public void refreshUserInfo() {
        // A cancellable dialog with cancel and logout buttons. Cancel only records
        // logoffCancelStat.
        ProDialog2 logoutDialog = new ProDialog2(context, true,false);
        logoutDialog.setTitle(ResourceUtil.getString(R.string.account_settings_logout_confirm_title));
        logoutDialog.setContent(ResourceUtil.getString(R.string.account_settings_logout_confirm_content));
        logoutDialog.setDialogType(5);
        logoutDialog.setButtons(ResourceUtil.getString(R.string.account_settings_logout_confirm_cancel), ResourceUtil.getString(R.string.account_settings_logout_confirm_logout));
        logoutDialog.setOnClickListener((dialogView, which, extra) -> {
            if (which == ProDialog3.BUTTON_CANCEL) {
                StatAgent.onClick(PersonalStats.logoffCancelStat);
            } else if (which == ProDialog3.BUTTON_CONFIRM) {
                // On confirm, settings preferences are cleared before MSG_LOGOUT_ACCOUNT is sent.
                // Windows are then closed as described below, and the confirm stat is recorded
                // last.
                SettingsPreferences.getInstance().clear();
                MessageBus.getInstance().send(MessageDef.MSG_LOGOUT_ACCOUNT);
                // Only a "from" argument equal to "meltabex" pops just the current window. Every
                // other entry, including a null bundle, dismisses all personal-page windows with a
                // sticky post.
                if (arguments != null && arguments.containsKey("from") && StringUtils2.isEqual("meltabex", arguments.getString("from", ""))) {
                    MessageBus.getInstance().send(MessageDef.MSG_POP_CURRENT_WINDOW);
                } else {
                    MessageBus.getInstance().postSticky(MessageDef.MSG_DISMISS_PERSONAL_ALL_PAGE_WINDOWS, 0, 0, true);
                }
                StatAgent.onClick(PersonalStats.logoffConfirmStat);
            }
            // Returns false for both buttons as well as for any other value of which.
            return false;
        });
        logoutDialog.show();
    }

    /**
     * Routes a deeplink built by AccountHistoryHandler for "account" through DeeplinkRouter.
     */
    @Override
    public void showEditAvatarPage() {
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(AccountHistoryHandler.buildAccountHistoryUrl("account"));
    }

    /**
     * 选择头像来源
     */
    @Override
    public void showBindPhone() {
        // While NickNameEditGuard reports a block, only the guard's message is toasted and no
        // popup opens.
        if (NickNameEditGuard.getInstance().isBlocked()) {
            ToastManager.getInstance().showToast(NickNameEditGuard.getInstance().getBlockMessage(), Toast.LENGTH_SHORT);
        } else {
            // Camera is listed first and the album second. Their ids, 8 and 9, are what identify
            // the entries in this list.
            ArrayList<UI4ItemSelectListView.MenuItem2> action_list = new ArrayList<>();
            UI4ItemSelectListView.MenuItem2 camera = new UI4ItemSelectListView.MenuItem2(8, "scan.png", ResourceUtil.getString(R.string.camera));
            UI4ItemSelectListView.MenuItem2 imageDir = new UI4ItemSelectListView.MenuItem2(9, "account_photo_album.png", ResourceUtil.getString(R.string.wall_paper));
            action_list.add(camera);
            action_list.add(imageDir);
            SelectPopupWindow popupWindow = new SelectPopupWindow(context, false, UI4SmallSelectItemView.class);
            popupWindow.setItems(action_list, -1);
            // Touches outside the popup don't dismiss it; only a choice handled by
            // AvatarSourceSelectListener or the popup itself closes it.
            popupWindow.setCanceledOnTouchOutside(false);
            popupWindow.setOnItemClickListener(new AvatarSourceSelectListener());
            popupWindow.show();
        }
    }

    /**
     * Wraps the flag and callback in a PendingCallbackHolder and posts it with the nickname-window
     * message. NickNamePresenter keeps a holder of this type as editData, turns its pending flag
     * into the "bluepoint" stat and calls its callback with null once a nickname is submitted.
     */
    @Override
    public void updateAvatar(boolean bluepoint, ValueCallback valueCallback) {
        PendingCallbackHolder editData = new PendingCallbackHolder();
        editData.setPending(bluepoint);
        editData.setCallback(valueCallback);
        MessageBus.getInstance().post(MessageDef.MSG_SHOW_PERSONAL_PAGE_NICK_NAME_WINDOW, 0, 0, editData);
    }

    @Override
    public void setLiveAnchorEnabled(boolean bluepoint) {
        // Same message as updateAvatar, but the holder has no callback, so NickNamePresenter's
        // null check skips the callback call.
        PendingCallbackHolder editData = new PendingCallbackHolder();
        editData.setPending(bluepoint);
        MessageBus.getInstance().post(MessageDef.MSG_SHOW_PERSONAL_PAGE_NICK_NAME_WINDOW, 0, 0, editData);
    }

    /**
     * Package-level static accessors let helper classes read and set pageType without an instance
     * method.
     */
    static void setPageType(AccountSettingPresenter presenter, int pageType) {
        presenter.pageType = pageType;
    }

    public void setStatDefine(AccountDefine statDefine) {
        this.statDefine = statDefine;
    }

    static int getPageType(AccountSettingPresenter presenter) {
        return presenter.pageType;
    }

    /**
     * The login list has been counted into pageType: the account rows are fetched and drawn again.
     */
    static void onLoginInfoLoaded(AccountSettingPresenter presenter) {
        presenter.refreshAccountInfo();
    }

    @Override
    public void hideLoading() {
        // Posts the cloud-sync settings window message with "1" as its payload.
        MessageBus.getInstance().post(MessageDef.MSG_OPEN_CLOUD_SYNC_SETTING_PAGE_WINDOW, 0, 0, "1");
    }

    @Override
    public void showLogoutDialog() {
        // Sends the signature page window message synchronously with send, not post.
        MessageBus.getInstance().send(MessageDef.MSG_SHOW_PERSONAL_SIGNATURE_PAGE_WINDOW);
    }

    @Override
    public void showConstellationPicker() {
        // Sends the message that opens the live anchor page.
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_LIVE_ANCHOR_PAGE);
    }

    @Override
    public void setLoading(boolean enable) {
        // Whether enable is true or false, the top window is popped whenever a window manager was
        // supplied.
        if (windowManager != null) {
            windowManager.popWindow(true);
        }
    }

    @Override
    public void showAccountAppeal() {
        final String defaultUrl = "https://b.portal.example/apps/ucqk_account/routes/close?"
                + "uc_param_str=dnfrpfbivessbtbmnilauputogpintnwmtsvcppcprsnnnchmicckpmt&"
                + "uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7COPT%3AWEB_MENU_DISABLE%401&"
                + "_ali_nav_bar_=false&"
                + "webCompassApp=true&"
                + "entry=qkdrive";
        WebWindowParams windowParams = new WebWindowParams();
        windowParams.windowType = WebWindowParams.WINDOW_TYPE_NEW;
        // A CMS value under "cms_account_cancel_page_url" replaces the built-in default URL.
        final String finalUrl = CMSService.getInstance().getParamConfig("cms_account_cancel_page_url", defaultUrl);
        // The signed URL is stored in tabId, and the window opens as a new, pinned window.
        windowParams.tabId = UrlSigner.sign(finalUrl, false, false);
        windowParams.isPinned = true;
        // Delivered with postSticky, unlike the plain post used by showLoginPage and
        // openDeviceManager.
        MessageBus.getInstance().postSticky(MessageDef.LOAD_URL, 0, 0, windowParams);

        // Records moreCancelStat after the page is requested.
        StatAgent.onClick(AccountSafeStats.moreCancelStat);
    }

    @Override
    public void pickAvatarImage(ValueCallback valueCallback) {
    }

    /**
     * A null account shows Taobao as unbound with an empty nickname. A missing third-party
     * nickname becomes "" before it reaches the view.
     */
    private void showTaobaoBinding(AccountInfo accountInfo) {
        if (accountInfo == null) {
            view.showBindResult(false, "");
            return;
        }
        String nickName = accountInfo.getThirdPartyNick(ThirdParyBean.TAOBAO);
        nickName = StringUtils2.nullToEmpty(nickName);
        boolean bind = accountInfo.isTaobaoBound();
        view.showBindResult(bind, nickName);
    }

    /**
     * Alipay uses the same pattern, but reports through showUnbindResult rather than
     * showBindResult.
     */
    private void showAlipayBinding(AccountInfo accountInfo) {
        if (accountInfo == null) {
            view.showUnbindResult(false, "");
            return;
        }
        String nickName = accountInfo.getThirdPartyNick(ThirdParyBean.ZHIFUBAO);
        nickName = StringUtils2.nullToEmpty(nickName);
        boolean bind = accountInfo.isAlipayBound();
        view.showUnbindResult(bind, nickName);
    }

    /**
     * A null account leaves the previous map untouched. Otherwise the map is cleared and refilled
     * with seven keys, each "1" for bound and "0" for not bound.
     */
    private void updateBindStatus(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        bindStatusMap.clear();
        bindStatusMap.put("bindphone", accountInfo.isPhoneBound() ? "1" : "0");
        bindStatusMap.put("bindwechat", accountInfo.isWechatBound() ? "1" : "0");
        bindStatusMap.put("bindqq", accountInfo.isQqBound() ? "1" : "0");
        bindStatusMap.put("bindweibo", accountInfo.isWeiboBound() ? "1" : "0");
        bindStatusMap.put("bindapple", accountInfo.isAppleBound() ? "1" : "0");
        bindStatusMap.put("bindalipay", accountInfo.isAlipayBound() ? "1" : "0");
        bindStatusMap.put("bindtaobao", accountInfo.isTaobaoBound() ? "1" : "0");
    }

    @Override
    public Map<String, String> getStatParams() {
        // Returns the live map, so callers see later updates and any change they make alters this
        // presenter's state.
        return bindStatusMap;
    }

    public void refreshAccountInfo() {
        // The same refresh sequence as attachView runs without the task dispatch. A null
        // accountInfo makes each step clear its row or leave it as is.
        AccountManager.getInstance().getAccountProfileAsync((accountInfo) -> {
            refreshAvatar(accountInfo);
            refreshNickName(accountInfo);
            refreshPhone(accountInfo);
            showTaobaoBinding(accountInfo);
            showAlipayBinding(accountInfo);
            updateBindStatus(accountInfo);
            // The check uses the cached AccountManager info, not the callback's argument. The
            // third-party profile then re-renders the Taobao row through showTaobaoBinding.
            if (AccountManager.getInstance().getAccountInfo() != null && AccountManager.getInstance().getAccountInfo().isTaobaoBound()) {
                AccountManager.getInstance().getThirdPartyProfile(ThirdPartyAccountEnum.TAOBAO, (thirdPartyProfile) -> {
                    showTaobaoBinding(thirdPartyProfile);
                });
            }
            if (AccountManager.getInstance().getAccountInfo() != null && AccountManager.getInstance().getAccountInfo().isAlipayBound()) {
                AccountManager.getInstance().getThirdPartyProfile(ThirdPartyAccountEnum.ZHIFUBAO, (thirdPartyProfile) -> {
                    showAlipayBinding(thirdPartyProfile);
                });
            }
            // The constellation refresh runs after the third-party requests have been started, not
            // after they finish.
            refreshConstellation();
        }, null);
    }

    @Override
    public void onThirdPartyLogin(ThirdParyBean thirdParyBean) {
        // With no cached account, every case does nothing.
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        switch (thirdParyBean) {
            case PHONE:
                if (accountInfo != null) {
                    if (accountInfo.isPhoneBound()) {
                        // A bound phone is unbound directly; there is no confirmation and no
                        // bind-start stat.
                        ThirdPartyLoginHelper.unbindThirdParty(view.getActivity(), ThirdPartyAccountEnum.PHONE);
                    } else {
                        ThirdPartyLoginHelper.loginOrBind(view.getActivity(), ThirdPartyAccountEnum.PHONE, null, false);
                    }
                }
                break;
            case TAOBAO:
                if (accountInfo != null) {
                    if (accountInfo.isTaobaoBound()) {
                        // If Taobao is the account's login type, it can't be unbound, so only a
                        // toast is shown. If it's bound through another login, a confirmation
                        // dialog handled by TaobaoLoginDialogClickListener is shown.
                        if (ThirdParyBean.TAOBAO.getName().equals(accountInfo.getLoginType())) {
                            ToastManager.getInstance().showCommonToast("淘宝是您唯一的登录方式", Toast.LENGTH_SHORT);
                        } else {
                            dialog = new ProDialog2(context, false,false);
                            dialog.setTitle(ResourceUtil.getString(R.string.unbind_license_title));
                            dialog.setContent(ResourceUtil.getString(R.string.unbind_license_content));
                            dialog.setDialogType(1);
                            dialog.setButtons(ResourceUtil.getString(R.string.unbind_license_confirm), ResourceUtil.getString(R.string.cancel));
                            dialog.setOnClickListener(new TaobaoLoginDialogClickListener(AccountSettingPresenter.this));
                            dialog.show();
                        }
                    } else {
                        ThirdPartyLoginHelper.loginOrBind(view.getActivity(), ThirdPartyAccountEnum.TAOBAO, null, false);
                        // statDefine stays null unless setStatDefine was called, and it is passed
                        // through as is.
                        LoginStatReporter.recordBindStart(ThirdPartyAccountEnum.TAOBAO, statDefine);
                    }
                }
                break;
            case ZHIFUBAO:
                if (accountInfo != null) {
                    if (accountInfo.isAlipayBound()) {
                        // The Alipay branch mirrors Taobao, with Alipay-specific dialog text and
                        // AlipayLoginDialogClickListener.
                        if (ThirdParyBean.ZHIFUBAO.getName().equals(accountInfo.getLoginType())) {
                            ToastManager.getInstance().showCommonToast("支付宝是您唯一的登录方式", Toast.LENGTH_SHORT);
                        } else {
                            dialog = new ProDialog2(context, false,false);
                            dialog.setTitle(ResourceUtil.getString(R.string.unbind_license_alipay_title));
                            dialog.setContent(ResourceUtil.getString(R.string.unbind_license_alipay_content));
                            dialog.setDialogType(1);
                            dialog.setButtons(ResourceUtil.getString(R.string.unbind_license_confirm), ResourceUtil.getString(R.string.cancel));
                            dialog.setOnClickListener(new AlipayLoginDialogClickListener(AccountSettingPresenter.this));
                            dialog.show();
                        }
                    } else {
                        ThirdPartyLoginHelper.loginOrBind(view.getActivity(), ThirdPartyAccountEnum.ZHIFUBAO, null, false);
                        LoginStatReporter.recordBindStart(ThirdPartyAccountEnum.ZHIFUBAO, statDefine);
                    }
                }
                break;
            // Any other ThirdParyBean value is ignored.
            default:
                break;
        }
    }

    @Override
    public void setLoginEnabled(boolean enable) {
        ArrayList<UI4ItemSelectListView.MenuItem2> menuItems = new ArrayList<>();
        // When enable is false, the list is account cancel, find and appeal, in that order. When
        // enable is true, only find and appeal are shown.
        if (!enable) {
            UI4ItemSelectListView.MenuItem2 item = new UI4ItemSelectListView.MenuItem2(10, "account_cancel.png", ResourceUtil.getString(R.string.account_cancel));
            menuItems.add(item);
        }
        UI4ItemSelectListView.MenuItem2 item = new UI4ItemSelectListView.MenuItem2(12, "account_find.png", ResourceUtil.getString(R.string.account_find));
        menuItems.add(item);
        item = new UI4ItemSelectListView.MenuItem2(11, "account_appeal.png", ResourceUtil.getString(R.string.account_appeal));
        menuItems.add(item);
        SelectPopupWindow dialog = new SelectPopupWindow(context, false, UI4SmallSelectItemView.class);
        dialog.setItems(menuItems, -1);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnItemClickListener(new AppealDialogClickListener(AccountSettingPresenter.this));
        dialog.show();
        // The click and popup-exposure stats are recorded after the popup is shown.
        StatAgent.onClick(AccountSafeStats.moreClickStat);
        StatAgent.onExposure(AccountSafeStats.morePopupDisplayStat);
    }

    @Override
    public void showLoginPage() {
        WebWindowParams windowParams = new WebWindowParams();
        // The URL comes from CMS with a built-in default. Unlike showAccountAppeal, it is not
        // signed and the window type is left unset.
        windowParams.tabId = CmsConfig.getConfig(
            "cms_bind_third_account_h5_url",
            "https://vt.portal.example/blm/user-account-474/page?bind=1&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse"
        );
        MessageBus.getInstance().post(MessageDef.LOAD_URL, 0, 0, windowParams);
    }

    /**
     * 打开设备管理页
     */
    @Override
    public void openDeviceManager() {
        WebWindowParams windowParams = new WebWindowParams();
        // The device manager page follows the same pattern as showLoginPage: a CMS-configured URL
        // and a plain post of LOAD_URL.
        windowParams.tabId = CmsConfig.getConfig(
            "cms_account_device_manager_page",
            "https://b.portal.example/apps/qknativeh5/routes/device?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7COPT%3AS_BAR_BG_COLOR%40ffffff&webCompass=true"
        );
        MessageBus.getInstance().post(MessageDef.LOAD_URL, 0, 0, windowParams);
    }

    @Override
    public void onLogout() {
    }
}
