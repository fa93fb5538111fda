/*
 * Drives the personal center window. attachWindow stores the window and fills in member info, sync
 * text, avatar, nickname and reading count; for a logged-in user it also requests a fresh profile
 * whose callback redraws avatar and nickname. Every avatar and nickname update goes through
 * applyAvatar and applyNickname. Other methods open the cloud drive, the novel VIP page or
 * settings, and record click events. attachWindow must run before any refresh method or sync
 * callback, since they all write to pageWindow without a null check.
 */
package com.alrivik.feature.personal.mianpage;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.personal.mianpage.view.PersonalPageWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import java.net.URLDecoder;
import java.util.HashMap;

import account.AccountInfo;
import cloudsync.CloudSyncManager;
import app.request.DeeplinkRouter;
import errors.ErrorReporter;
import messaging.MessageBus;
import gv2.PreferenceManager2;

public class PersonalPagePresenterImpl implements PersonalPagePresenter {

    private Context context;
    /**
     * Set only by attachWindow; the async profile callbacks and the sync listener also write
     * through it.
     */
    private PersonalPageWindow pageWindow;

    public PersonalPagePresenterImpl(Context context) {
        this.context = context;
    }

    /**
     * Sends the bookmark click event with a success or failure status. startCloudSync passes true
     * on state 101 and false on state 102.
     */
    private void reportBookmarkSync(boolean isSuccess) {
        HashMap<String, String> statData = new HashMap<>(4);
        statData.put("bookmark_sync_status", isSuccess ? "success" : "failure");
        statData.put("ev_ct", "clouddrive");
        statData.put("ev_ac", "selfcenter_bookmark_click");
        StatAgent.trackEvent(PersonalStats.bookmarkStat, statData);
    }

    /**
     * Prefers getAvatarUrl over getAvatar. The chosen value is URL-decoded (for example "a%3Db"
     * becomes "a=b") and shown only if it is a valid URL. A non-empty but invalid value leaves the
     * current avatar untouched rather than clearing it.
     */
    private void applyAvatar(AccountInfo info) {
        if(info == null) {
            pageWindow.setAvatarUrl(null);
            return;
        }
        String avatarOld = info.getAvatar();
        String newAvatar = info.getAvatarUrl();
        if (!TextUtils.isEmpty(newAvatar) ? true : false) {
            newAvatar = URLDecoder.decode(newAvatar);
            if (URLUtil.isValidUrl(newAvatar)) {
                pageWindow.setAvatarUrl(newAvatar);
            }
        } else if (!TextUtils.isEmpty(avatarOld) ? true : false) {
            avatarOld = URLDecoder.decode(avatarOld);
            if (URLUtil.isValidUrl(avatarOld)) {
                pageWindow.setAvatarUrl(avatarOld);
            }
        } else {
            pageWindow.setAvatarUrl(null);
        }
    }

    /**
     * Shows the nickname, falling back to the account name when the nickname is null or empty; a
     * null info shows an empty string.
     */
    private void applyNickname(AccountInfo info) {
        if(info == null) {
            pageWindow.setNickname("");
            return;
        }
        String nickname = info.getNickname();
        if (TextUtils.isEmpty(nickname)) {
            nickname = info.getAccountName();
        }
        pageWindow.setNickname(nickname);
    }

    /**
     * Profile callback used by attachWindow. Avatar and nickname are always reapplied, which
     * clears them for a null info; after that, for each bound third-party account type, that
     * profile is requested.
     */
    public static void onAccountLoaded(PersonalPagePresenterImpl personalPagePresenterImpl, AccountInfo info) {
        // 设置头像
        personalPagePresenterImpl.applyAvatar(info);
        // 设置昵称
        personalPagePresenterImpl.applyNickname(info);
        // A null info ends here, after the window was cleared, so no third-party request is sent.
        if(info == null) {
            return;
        }
        // 更新第三方账号绑定状态
        if(info.isTaobaoBound()) {
            // The result goes to PersonalAccountInfoHandler, which discards it.
            AccountManager.getInstance().getThirdPartyProfile(ThirdPartyAccountEnum.TAOBAO, new PersonalAccountInfoHandler());
        }
        if(info.isAlipayBound()) {
            AccountManager.getInstance().getThirdPartyProfile(ThirdPartyAccountEnum.ZHIFUBAO, new PersonalAccountInfoHandler());
        }
    }

    @Override
    public void openCloudDrive() {
        // Web entry. The remote value cloud_alvania_entrance_url wins over the built-in URL.
        if (!CloudDriveHelper.isFlutterEnabled()) {
            String defaultUrl = CloudDriveConfig.DEFAULT_URL;
            String cloudUrl = CDParamsService.getInstance().getParamConfig("cloud_alvania_entrance_url",
                    "http://www.app-portal.example/?uc_wx_page_name=clouddrive&qk_wx_toolbar=false&uc_wx_used_dp=0&uc_wx_disable_rotate=1&qk_wx_enable_gesture=false");
            // The remote value or its fallback is opened as a web page with both flags false.
            CloudDriveHelper.openUrlPage(cloudUrl, false, false);
        } else {
            // With Flutter enabled, the cloud drive app is opened through the message bus with
            // arguments built for the tools entry.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0,
                    CloudDriveConfig.buildFlutterArgs("tools"));
        }

        // The click is recorded on both paths, after the open request is sent.
        HashMap<String, String> statData = new HashMap<>(4);
        statData.put("ev_ct", "clouddrive");
        statData.put("ev_ac", "selfcenter_clouddrive_click");
        StatAgent.trackEvent(PersonalStats.cloudDriveStat, statData);
    }

    @Override
    public void attachWindow(PersonalPageWindow mainPageWindow) {
        // Assigned first, because refreshMemberInfo and every setter below write through
        // pageWindow.
        pageWindow = mainPageWindow;
        // 设置会员信息
        refreshMemberInfo();
        // 设置书签同步文案
        pageWindow.setSyncStatus(CloudSyncManager.getSyncMessage(50011));
        AccountManager am = AccountManager.getInstance();
        AccountInfo accountInfo = am.getAccountInfo();
        // The cached account, if present, is shown at once; for a logged-in user the profile
        // callback below then overwrites avatar and nickname.
        if (accountInfo != null) {
            applyAvatar(accountInfo);
            applyNickname(accountInfo);
        }
        if (AccountManager.getInstance().isLoggedIn()) {
            // If this callback receives null, onAccountLoaded clears avatar and nickname, which
            // the cached path above never does.
            AccountManager.getInstance().getAccountProfileAsync(info -> PersonalPagePresenterImpl.onAccountLoaded(PersonalPagePresenterImpl.this, info),
                    null); // 在回调中处理绑定状态
        }
        // 设置小说信息
        long count = PreferenceManager2.getPreference("novel").getLong("B85EAA94A6BE90E508911537520C960E", 0L);
        pageWindow.setReadingTime(count);

    }

    @Override
    public void refreshNickname() {
        final AccountManager accountManager = AccountManager.getInstance();
        // Unlike refreshAccountInfo, this requests a fresh profile without checking login first
        // and updates only the nickname.
        accountManager.getAccountProfileAsync(info -> PersonalPagePresenterImpl.this.applyNickname(info), null);
    }

    @Override
    public void refreshAccountInfo() {
        // Uses only the cached account and does nothing when there is none, so it never clears the
        // display.
        AccountManager am = AccountManager.getInstance();
        AccountInfo accountInfo = am.getAccountInfo();
        if (accountInfo != null) {
            applyAvatar(accountInfo);
            applyNickname(accountInfo);
        }
    }

    @Override
    public void refreshAvatar() {
        final AccountManager accountManager = AccountManager.getInstance();
        // Same fresh profile request as refreshNickname, but only the avatar is updated.
        accountManager.getAccountProfileAsync(info -> PersonalPagePresenterImpl.this.applyAvatar(info), null);
    }

    @Override
    public void openSettingWindow() {
        // Sends the same message and argument as openSettingPage.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PERSONAL_PAGE_SETTING_WINDOW, 0, 0, true);
    }

    @Override
    public void openNovelVip() {
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle("https://www.app-portal.example/?qk_biz=novel&qk_module=book_vip_page");
        HashMap<String, String> statData = new HashMap<>(4);
        statData.put("ev_ct", "clouddrive");
        statData.put("ev_ac", "selfcenter_novelvip_click");
        StatAgent.trackEvent(PersonalStats.novelVipStat, statData);
    }

    @Override
    public void openSettingPage() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PERSONAL_PAGE_SETTING_WINDOW, 0, 0, true);
    }

    @Override
    public void refreshMemberInfo() {
        // Tag, name and expiry are read from the MemberModel singleton on every call; nothing is
        // cached here.
        pageWindow.setMemberTag(MemberModel.getInstance().getMemberTag());
        pageWindow.setMemberInfo(MemberModel.getInstance().getMemberName(), MemberModel.getInstance().getMemberExpire());
    }

    @Override
    public void dismissMainPage() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_DISMISS_PERSONAL_MAIN_PAGE_WINDOW, 0, 0, true);
    }

    @Override
    public void startCloudSync() {
        // Registers a listener with CloudSyncManager. States 101, 102, 104 and 105 each stop the
        // refresh animation, and only state 101 refreshes the sync text.
        CloudSyncManager.setSyncListener((domainAction, state, errorCode, extraData) -> {
            switch (state) {
                // 同步成功
                case 101:
                    pageWindow.stopCloudRefreshAnimator();

                    pageWindow.setSyncStatus(CloudSyncManager
                            .getSyncMessage(50011));
                    // 同步成功，显示同步结果
                    ToastManager.getInstance()
                            .showToast(ResourceUtil.getString(R.string.cloud_sync_successful), Toast.LENGTH_SHORT);
                    reportBookmarkSync(true);
                    break;
                // 同步失败
                case 102:
                    pageWindow.stopCloudRefreshAnimator();

                    // A failure picks its toast by error code: 1401 and 1400 each get their own
                    // message, and any other code gets the generic failure text. All failures are
                    // then counted and reported with state and code.
                    if (errorCode == 1401) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_sync_failure_account_too_old), Toast.LENGTH_SHORT);
                    } else if (errorCode == 1400) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_sync_account_invalidate), Toast.LENGTH_SHORT);
                    } else {
                        ToastManager.getInstance()
                                .showToast(ResourceUtil.getString(R.string.cloud_sync_failure),
                                        Toast.LENGTH_SHORT);
                    }
                    reportBookmarkSync(false);
                    ErrorReporter.report("业务：50011,同步失败，状态码：" + state + ",错误码：" + errorCode);
                    break;
                // State 104 only stops the animation, with no toast or report.
                case 104:
                    pageWindow.stopCloudRefreshAnimator();
                    break;
                case 105:
                    pageWindow.stopCloudRefreshAnimator();
                    // 账户未登录，显示同步结果
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_sync_account_unlogin), Toast.LENGTH_SHORT);
                    break;
                // Any other state leaves the window as it is, including a running refresh
                // animation.
                default:
                    break;
            }
        });
    }
}
