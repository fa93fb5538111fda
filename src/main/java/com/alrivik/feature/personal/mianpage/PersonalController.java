package com.alrivik.feature.personal.mianpage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.AccountLoginResult;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.account.service.account.profile.UCProfileServiceImpl;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.picturemode.pictureviewer.ui.PictureViewerUtil;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.FileProviderUtil;
import com.alrivik.business.stat.PageStatManager;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.TaobaoLoginPlatformDefault;
import com.alrivik.feature.account.TrustLoginCallback;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.feature.personal.auth.MobileAuthPresenter;
import com.alrivik.feature.personal.auth.MobileVerifyCodeAuthPresenter;
import com.alrivik.feature.personal.auth.dialog.MobileAuthDialog;
import com.alrivik.feature.personal.auth.dialog.VerifyCodeAuthDialog;
import com.alrivik.feature.personal.bind.BindConfirmInfo;
import com.alrivik.feature.personal.bind.PersonalBindConfirmWindow;
import com.alrivik.feature.personal.login.AlipayLoginInitializer;
import com.alrivik.feature.personal.login.BindFailureGuideDialog;
import com.alrivik.feature.personal.login.LoginStatReporter;
import com.alrivik.feature.personal.login.MobileBindingPresenter;
import com.alrivik.feature.personal.login.MobileVerifyCodeBindingPresenter;
import com.alrivik.feature.personal.login.PersonalLoginNotifier;
import com.alrivik.feature.personal.login.PersonalLoginPresenter;
import com.alrivik.feature.personal.login.PersonalLoginStatConstants;
import com.alrivik.feature.personal.login.PersonalLoginWindow;
import com.alrivik.feature.personal.login.PersonalVerifyCodeLoginPresenter;
import com.alrivik.feature.personal.login.TaoBaoTinyAppLoginObserver;
import com.alrivik.feature.personal.login.dialog.BindSuccessClickListener;
import com.alrivik.feature.personal.login.dialog.BindSuccessDialog;
import com.alrivik.feature.personal.login.dialog.MobileBindingDialog;
import com.alrivik.feature.personal.login.dialog.LoginDialog;
import com.alrivik.feature.personal.login.dialog.LoginDialog2;
import com.alrivik.feature.personal.login.dialog.PhoneLoginDialog;
import com.alrivik.feature.personal.login.model.BindMobileFailureGuideCmsData;
import com.alrivik.feature.personal.mianpage.model.NickNameEditGuard;
import com.alrivik.feature.personal.mianpage.view.PersonalEditAvatarPageWindow;
import com.alrivik.feature.personal.mianpage.view.PersonalNickNamePageWindow;
import com.alrivik.feature.personal.mianpage.view.PersonalPageWindow;
import com.alrivik.feature.personal.mianpage.view.PersonalSettingPageWindow;
import com.alrivik.feature.personal.mianpage.view.PersonalSignaturePageWindow;
import com.alrivik.feature.usercenter.constellation.ConstellationDialog;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.alrivik.office.UCOfficeService;
import com.alrivik.office.module.IOfficeSdkModule;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogCmdListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastLottie;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.LoginPlatformManager;
import com.ucweb.login.ThirdAccountState;
import com.ui.edittext.ContextMenuItem;

import account.AccountInfo;
import com.norveza.platform.community.quark.home.watcher.CommunityLoginSuccessWatcher;
import notification.AccountChangeRegistry;
import login.LoginManager;
import appcontext.ActivityHolder;
import appcontext.AppContextHolder;
import avatarfile.AvatarFileUtil;
import app.account.UriUtils;
import bindconfirm.BindConfirmDialog;
import bindguide.CmsConfigManager;
import urlloader.LoadUrlAction;
import account.bindconflict.AccountConflictInfo;
import account.bindconflict.BindConflictLog;
import account.bindconflict2.BindConflictDialog;
import cms.CmsConfig;
import fv2.KeyValueStore;
import msgcenter.MessageDispatcher;
import messaging.NotificationCenter;
import profilecache.UCProfileCache;
import profilecache.UCProfileCacheHolder;
import listener.ListenerRegistry;
import util.StringUtils2;
import changestats.SyncSettingChangeStats;
import themecache.LoginThemeResource;
import account.login2.LoginResult;
import login.WebLoginBridge;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import util.DimenUtil;

import org.json.JSONException;
import org.json.JSONObject;

import cloudsync.CloudSyncManager;

import app.camera.contract.StrUtil;
import stat.StatEvent;

public class PersonalController extends BaseController implements WindowCallbacks {

    private static final int ID_UPDATE_AVATAR_PHOTO = 1000;
    private static final int ID_UPDATE_AVATAR_WALL_PAPER = 2001;

    public static final String LOGIN_VIEWTYPE_WINDOW = "1";
    public static final String LOGIN_VIEWTYPE_DIALOG_BOTTOM = "2";
    public static final String LOGIN_VIEWTYPE_DIALOG_LEFT = "3";
    public static final String LOGIN_VIEWTYPE_DIALOG_RIGHT = "4";

    /** Command sent by a pro dialog when it is dismissed. */
    private static final int CMD_DIALOG_DISMISS = 9507094;

    private PersonalPageWindow mPersonalPage;
    private PersonalSettingPageWindow mPersonalSettingPage;
    private PersonalEditAvatarPageWindow mPersonalEditAvatarPage;
    private PersonalNickNamePageWindow mPersonalNickNamePage;
    private PersonalSignaturePageWindow mPersonalSignaturePage;

    private WeakReference<MobileAuthDialog> mMobileAuthDialogRef;
    private WeakReference<VerifyCodeAuthDialog> mVerifyCodeAuthDialogRef;
    private WeakReference<MobileBindingDialog> mMobileBindingDialogRef;
    private WeakReference<LoginDialog2> mVerifyCodeBindingDialogRef;
    private WeakReference<PhoneLoginDialog> mVerifyCodeLoginDialogRef;
    private WeakReference<BaseProDialog> mCongratulationDialogRef;

    private WeakReference<BaseProDialog> mLoginDialogRef;
    private WeakReference<BaseProDialog> mInviteDialogRef;
    private WeakReference<BindConfirmDialog> mBindDialogRef;
    private EditAvatarPresenter mEditAvatarPagePresenter;
    private NickNamePresenter mNickNamePagePresenter;
    private SignatureEditPresenterImpl mSignaturePagePresenter;
    private AccountDefine mAccountDefine;
    private PersonalPagePresenter mPersonalPagePresenter;
    private AccountSettingPresenter mSettingPagePresenter;
    private TaoBaoTinyAppLoginObserver mTaoBaoTinyAppLoginObserver;
    private Uri mPhotoUri;
    private Object mLoginParams;

    private Runnable mPendingAfterLoginRunnable;
    private long mPendingAfterLoginStartTime = SystemClock.uptimeMillis();
    private Runnable mPendingAfterCancelLoginRunnable;
    private long mPendingCancelLoginStartTime = SystemClock.uptimeMillis();
    private boolean mLoginJustNow = false;

    private AtomicBoolean mLoginDialogCreating = new AtomicBoolean(false);

    static void setLoginDialogRef(PersonalController controller, WeakReference<BaseProDialog> ref) {
        controller.mLoginDialogRef = ref;
    }

    static AtomicBoolean getLoginDialogCreating(PersonalController controller) {
        return controller.mLoginDialogCreating;
    }

    static Object getLoginParams(PersonalController controller) {
        return controller.mLoginParams;
    }

    static Runnable getPendingAfterCancelLoginRunnable(PersonalController controller) {
        return controller.mPendingAfterCancelLoginRunnable;
    }

    static void setPendingAfterCancelLoginRunnable(PersonalController controller, Runnable runnable) {
        controller.mPendingAfterCancelLoginRunnable = runnable;
    }

    static long getPendingCancelLoginStartTime(PersonalController controller) {
        return controller.mPendingCancelLoginStartTime;
    }

    /** The queryAuthState callbacks whose results are not used (as the inline ones below). */
    static void ignoreBooleanCallback(Boolean result) {
    }

    static void ignoreBooleanResult(Boolean result) {
    }

    static void onLoginStateNotification(LoginResult loginResult) {
    }

    public PersonalController() {
        AlipayLoginInitializer.initAlipay();
    }

    private void clearInfo() {
        ULog.i("Account.UCProfile", "clearInfo");
        UCProfileServiceImpl.sProfileInfo = null;
        ((UCProfileCache) UCProfileCacheHolder.getInstance()).clear();
        ULog.i("Account.UCProfileInfo","clearProfileInfo");
    }

    private void dismissMobileAuthDialog() {
        if (mMobileAuthDialogRef != null && mMobileAuthDialogRef.get() != null) {
            mMobileAuthDialogRef.get().dismiss();
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_MOBILE_AUTH_CANCEL);
        }
    }

    private void dismissMobileBindingDialog() {
        if (mMobileBindingDialogRef != null && mMobileBindingDialogRef.get() != null) {
            Map<String, String> statParams = mMobileBindingDialogRef.get().getStatParams();
            mMobileBindingDialogRef.get().dismiss();
            StatEvent bindDialogEvent = PersonalLoginStatConstants.BIND_MOBILE_DIALOG_EVENT;
            HashMap<String, String> closeParams = new HashMap<>();
            if (!statParams.isEmpty()) {
                closeParams.putAll(statParams);
            }
            StatAgent.statEventWithParams(19999, PersonalLoginStatConstants.BIND_MOBILE_DIALOG_CLOSE, closeParams);
        }
    }

    private void dismissPersonalLoginDialog() {
        if (mLoginDialogRef != null && mLoginDialogRef.get() != null) {
            if (mLoginDialogRef.get().isShowing()) {
                try {
                    mLoginDialogRef.get().dismiss();
                } catch (Exception ignore) {
                }
            }
        }
    }

    private void dismissVerifyCodeAuthDialog() {
        if (mVerifyCodeAuthDialogRef != null && mVerifyCodeAuthDialogRef.get() != null) {
            mVerifyCodeAuthDialogRef.get().dismiss();
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_MOBILE_AUTH_CANCEL);
        }
    }

    private void dismissVerifyCodeBindingDialog() {
        if (mVerifyCodeBindingDialogRef != null && mVerifyCodeBindingDialogRef.get() != null) {
            mVerifyCodeBindingDialogRef.get().dismiss();
        }
    }

    private void dismissVerifyCodeLoginDialog() {
        if (mVerifyCodeLoginDialogRef != null && mVerifyCodeLoginDialogRef.get() != null) {
            mVerifyCodeLoginDialogRef.get().dismiss();
        }
    }

    private void handleNaviSyncSwitch() {
        if (!SyncSettingManager.getInstance().isSwitchOn(SyncSettingType.NAVI)) {
            SyncSettingManager.getInstance().setSwitch(SyncSettingType.NAVI, true);
            SyncSettingChangeStats.reportSettingChanged(SyncSettingType.NAVI, "1");
        }
    }

    private void handleSyncSwitch(String loginSource) {
        if ("addnavgrant_grant".equals(loginSource)) {
            handleNaviSyncSwitch();
        } else {
            handleNaviSyncSwitch();
            handleWallpaperSyncSwitch();
        }
    }

    private void handleTaoBaoTinyAppLoginObserver() {
        mTaoBaoTinyAppLoginObserver = new TaoBaoTinyAppLoginObserver() {
            @Override
            public void onLoginSuccess(String str, boolean z) {
            }

            @Override
            public void onMobileAuthSuccess() {
            }

            @Override
            public void onBindMobileCancel() {
                unRegisterTaoBaoTinyAppLoginObserver(102, "on bind mobile cancel");
            }

            @Override
            public void onMobileAuthFailure() {
            }

            @Override
            public void onBindSuccess() {
            }

            @Override
            public void onMobileAuthCancel() {
            }

            @Override
            public void onBindConflict() {
                unRegisterTaoBaoTinyAppLoginObserver(106, "bind conflict");
            }

            @Override
            public void onBindMobileFailure() {
                unRegisterTaoBaoTinyAppLoginObserver(103, "on bind mobile failure");
            }

            @Override
            public void onCancel() {
                unRegisterTaoBaoTinyAppLoginObserver(104, "login cancel");
            }

            @Override
            public void onFailure(String failureInfo) {
                unRegisterTaoBaoTinyAppLoginObserver(105, "login failure");
            }
        };
        PersonalLoginNotifier.register(mTaoBaoTinyAppLoginObserver);
    }

    private void handleWallpaperSyncSwitch() {
        if (!SyncSettingManager.getInstance().isSwitchOn(SyncSettingType.WALLPAPER)) {
            SyncSettingManager.getInstance().setSwitch(SyncSettingType.WALLPAPER, true);
            SyncSettingChangeStats.reportSettingChanged(SyncSettingType.WALLPAPER, "1");
        }
    }

    private boolean isCanShowMobileBindDialog() {
        if (mAccountDefine == null) {
            return false;
        }
        AccountDefine.LoginSource loginSource = mAccountDefine.getLoginSource();
        if (loginSource == null) {
            return false;
        }
        String source = loginSource.value;
        if (TextUtils.equals("tinyapp_login", source)) {
            return false;
        }

        if (TextUtils.equals("deep_research_apply", source)) {
            return false;
        }

        if (TextUtils.equals("novel_para_comment", source)) {
            return false;
        }

        return AccountDefine.LoginSource.QUARK_AI != mAccountDefine.getLoginSource();
    }

    static boolean handleBindFailureGuideClick(DialogCommandTarget proDialog, int viewId, Object extra) {
        WebWindowParams params = new WebWindowParams();
        if (ProDialog3.ID_BUTTON_YES == viewId) {
            Message message = Message.obtain();
            message.what = MessageDef.MSG_VIDEO_IS_FULLSCREEN;
            MessageDispatcher.getInstance().sendMessageSync(message);
            Object isFullscreen = message.obj;
            if (isFullscreen instanceof Boolean && (Boolean) isFullscreen) {
                MessageDispatcher.getInstance().sendMessageSyncWithArgs(MessageDef.MSG_WEB_VIDEO_EXIT_FULL, 0, 0, null);
            }
            params.url = CmsConfigManager.getInstance().getData().rightUrl;
            StatAgent.statClick(PersonalLoginStatConstants.BIND_MOBILE_GUIDE_RIGHT_CLICK);
        } else {
            params.url = CmsConfigManager.getInstance().getData().leftUrl;
            StatAgent.statClick(PersonalLoginStatConstants.BIND_MOBILE_GUIDE_LEFT_CLICK);
        }
        MessageDispatcher.getInstance().sendMessageWithArgs(MessageDef.LOAD_URL, 0, 0, params);
        return false;
    }

    private void logoutWindow(Message msg) {
        boolean isAnimation;
        if (msg != null && msg.obj instanceof Boolean) {
            isAnimation = (Boolean) msg.obj;
        } else {
            isAnimation = false;
        }
        getWindowManager().popToRootWindow(isAnimation);
    }

    private void onCloudDriveInfoChange() {
        if (mPersonalPagePresenter != null) {
            mPersonalPagePresenter.refreshMemberInfo();
        }
    }

    private void openNickNamePage(PendingCallbackHolder holder) {
        if (NickNameEditGuard.getInstance().isBlocked()) {
            ToastManager.getInstance().showToast(NickNameEditGuard.getInstance().getBlockMessage(), Toast.LENGTH_SHORT);
        } else {
            if (mPersonalNickNamePage != null && getWindowManager().getCurrentWindow() == mPersonalNickNamePage) {
                return;
            }
            mPersonalNickNamePage = new PersonalNickNamePageWindow(getContext());
            mPersonalNickNamePage.setWindowCallBacks(this);
            mNickNamePagePresenter = new NickNamePresenter(getContext());
            mNickNamePagePresenter.setEditData(holder);
            mPersonalNickNamePage.setPresenter(mNickNamePagePresenter);
            mNickNamePagePresenter.bindView(mPersonalNickNamePage);
            getEnv().getWindowManager().pushWindow(mPersonalNickNamePage, true);
        }
    }

    private void openPersonalAvatarPage(String photoPath, Bitmap bitmap) {
        if (mPersonalEditAvatarPage != null && getWindowManager().getCurrentWindow() == mPersonalEditAvatarPage) {
            return;
        }
        mPersonalEditAvatarPage = new PersonalEditAvatarPageWindow(getContext());
        mPersonalEditAvatarPage.setWindowCallBacks(this);
        mEditAvatarPagePresenter = new EditAvatarPresenter(getContext());
        mPersonalEditAvatarPage.setPresenter(mEditAvatarPagePresenter);
        mEditAvatarPagePresenter.setWindow(mPersonalEditAvatarPage);
        if (bitmap == null) {
            mEditAvatarPagePresenter.showMessage(photoPath);
        } else {
            mEditAvatarPagePresenter.showAvatar(bitmap);
        }
        getEnv().getWindowManager().pushWindow(mPersonalEditAvatarPage, true);
    }

    private void openPersonalPage() {
        if (mPersonalPage != null && getWindowManager().getCurrentWindow() == mPersonalPage) {
            return;
        }
        mPersonalPage = new PersonalPageWindow(getContext());
        mPersonalPagePresenter = new PersonalPagePresenterImpl(getContext());
        mPersonalPage.setWindowCallBacks(this);
        mPersonalPage.setPresenter(mPersonalPagePresenter);
        mPersonalPagePresenter.attachWindow(mPersonalPage);
        getEnv().getWindowManager().pushWindow(mPersonalPage, true);
    }

    private void openPersonalSettingPage(Bundle extra) {
        if (mPersonalSettingPage != null && getWindowManager().getCurrentWindow() == mPersonalSettingPage) {
            return;
        }
        mPersonalSettingPage = new PersonalSettingPageWindow(getContext(), extra);
        mPersonalSettingPage.setWindowCallBacks(this);
        mSettingPagePresenter = new AccountSettingPresenter<>(getContext(), getWindowManager(), extra);
        mPersonalSettingPage.setPresenter(mSettingPagePresenter);
        mSettingPagePresenter.setStatDefine(mAccountDefine);
        mSettingPagePresenter.attachView(mPersonalSettingPage);
        getEnv().getWindowManager().pushWindow(mPersonalSettingPage, true);
    }

    private void openSignaturePage() {
        if (mPersonalSignaturePage != null && getWindowManager().getCurrentWindow() == mPersonalSignaturePage) {
            return;
        }
        mPersonalSignaturePage = new PersonalSignaturePageWindow(getContext());
        mPersonalSignaturePage.setWindowCallBacks(this);
        mSignaturePagePresenter = new SignatureEditPresenterImpl(getContext());
        mPersonalSignaturePage.setPresenter(mSignaturePagePresenter);
        mSignaturePagePresenter.bindWindow(mPersonalSignaturePage);
        getEnv().getWindowManager().pushWindow(mPersonalSignaturePage, true);
    }

    private void removePersonalAvatarPage(boolean isRefresh) {
        if (mPersonalEditAvatarPage == getWindowManager().getCurrentWindow()) {
            mPersonalEditAvatarPage = null;
            mEditAvatarPagePresenter = null;
            getWindowManager().popWindow(true);
        }
        if (isRefresh) {
            if (mPersonalPagePresenter != null) {
                mPersonalPagePresenter.refreshAvatar();
            }
        }
    }

    private void removePersonalLoginWindow() {
        SystemUtil.hideSoftKeyboard(getContext(), getWindowManager().getCurrentWindow());
        if (getWindowManager().getCurrentWindow() instanceof PersonalLoginWindow) {
            getWindowManager().popWindow(false);
        }
    }

    private void removePersonalNicknamePage(boolean isRefresh) {
        if (mPersonalNickNamePage == getWindowManager().getCurrentWindow()) {
            mPersonalNickNamePage = null;
            mNickNamePagePresenter = null;
            getWindowManager().popWindow(true);
        }
        if (isRefresh) {
            if (mPersonalPagePresenter != null) {
                mPersonalPagePresenter.refreshNickname();
            }
        }
    }

    private void removePersonalPage(boolean isAnimation) {
        if (getWindowManager().getCurrentWindow() == mPersonalPage) {
            mPersonalPage = null;
            mPersonalPagePresenter = null;
            getWindowManager().popWindow(isAnimation);
        }
    }

    private void removePersonalSettingPage() {
        mPersonalSettingPage = null;
        mSettingPagePresenter = null;
    }

    private void removePersonalSignaturePage() {
        if (mPersonalSignaturePage == getWindowManager().getCurrentWindow()) {
            mPersonalSignaturePage = null;
            mSignaturePagePresenter = null;
            getWindowManager().popWindow(true);
        }
    }

    private void serviceTicketInvalidate(@Nullable Message msg) {
        if (AccountManager.getInstance().isLogin() && mPersonalSettingPage != null && mPersonalPagePresenter != null) {
            logoutWindow(msg);
            clearInfo();
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_LOGOUT_SUCCESS);
            MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW);
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_invalid_st_tips), Toast.LENGTH_LONG);
        } else {
            clearInfo();
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_LOGOUT_SUCCESS);
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_invalid_st_tips), Toast.LENGTH_LONG);
        }
    }

    private void showBindPhoneNumberSuccess(AccountLoginResult accountLoginResult) {
        AccountManager.getInstance().getAccountProfileAsync(new ValueCallback<AccountInfo>() {
            @Override
            public void onReceiveValue(AccountInfo accountInfo){
                ULog.i("PersonalController", "showBindPhoneNumberSuccess, isLogin: " + AccountManager.getInstance().isLogin());
                NotificationCenter.getInstance().postWithArgs(NotificationDef.ACCOUNT_LOGIN_SUCCESS, 0, 0, accountLoginResult.getLoginType());
                ULog.i("PersonalController", "showBindPhoneNumberSuccess, isLogin after notify: " + AccountManager.getInstance().isLogin());
                Activity topActivity = ActivityHolder.getInstance().getTopActivity();
                if (topActivity == null) {
                    topActivity = getActivity();
                }
                String thirdPartyName = "";

                if(ThirdParyBean.QQ == accountLoginResult.getLoginType()){
                    thirdPartyName = "QQ";
                } else if(ThirdParyBean.WECHAT == accountLoginResult.getLoginType()){
                    thirdPartyName = "";
                } else if(ThirdParyBean.WEIBO == accountLoginResult.getLoginType()){
                    thirdPartyName = "";
                }else if(ThirdParyBean.TAOBAO == accountLoginResult.getLoginType()){
                    thirdPartyName = "";
                }else if(ThirdParyBean.ZHIFUBAO == accountLoginResult.getLoginType()){
                    thirdPartyName = "";
                }


                if (accountInfo != null) {
                    String phoneNumber = accountInfo.getPhoneNumber();
                    String accountName = accountInfo.getNickName();
                    ULog.i("PersonalController", "showBindPhoneNumberSuccess, stacktrace: " + Log.getStackTraceString(new Throwable()));

                    BindSuccessDialog bindSuccessDialog =
                            new BindSuccessDialog(topActivity);
                    ImageView image = new ImageView(bindSuccessDialog.getContext());
                    image.setImageDrawable(ResourceUtil.getDrawable("account_success.png"));
                    LinearLayout.LayoutParams imgParam =
                            new LinearLayout.LayoutParams(PictureViewerUtil.dpToPx(bindSuccessDialog.getContext(), 48f),
                                    PictureViewerUtil.dpToPx(bindSuccessDialog.getContext(), 48f));
                    imgParam.topMargin = DimenUtil.dpToPx(30f);
                    bindSuccessDialog.addNewRow(Gravity.CENTER_HORIZONTAL).addView(image, imgParam);

                    TextView title = new TextView(bindSuccessDialog.getContext());
                    title.setText(ResourceUtil.getString(R.string.bind_phone_number_dialog_title));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20.0F));
                    title.getPaint().setFakeBoldText(true);
                    bindSuccessDialog.addThemeChangeableWidget(title, "default_maintext_gray");
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    param.topMargin = DimenUtil.dpToPx(20f);
                    bindSuccessDialog.addNewRow(Gravity.CENTER_HORIZONTAL).addView(title, param);

                    String formatStr = String.format(ResourceUtil.getString(R.string.bind_phone_number_dialog_message), thirdPartyName, phoneNumber, accountName);
                    SpannableString spannable = new SpannableString(formatStr);
                    int phoneStartIndex = formatStr.indexOf(phoneNumber);
                    int phoneEndIndex = phoneNumber.length() + phoneStartIndex;
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), phoneStartIndex, phoneEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int accountStartIndex = formatStr.indexOf(accountName);
                    int accountEndIndex = accountName.length() + accountStartIndex;
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), accountStartIndex, accountEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    TextView message = new TextView(bindSuccessDialog.getContext());
                    message.setText(spannable);
                    message.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14.0F));
                    message.setLineSpacing(0, 1.5f);
                    bindSuccessDialog.addThemeChangeableWidget(message, "default_maintext_gray");
                    LinearLayout.LayoutParams messageParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    messageParam.leftMargin = DimenUtil.dpToPx(30f);
                    messageParam.topMargin = DimenUtil.dpToPx(20f);
                    messageParam.rightMargin = DimenUtil.dpToPx(30f);
                    bindSuccessDialog.addNewRow(Gravity.CENTER_HORIZONTAL).addView(message, messageParam);

                    TextView button = new TextView(bindSuccessDialog.getContext());
                    button.setText(ResourceUtil.getString(R.string.bind_phone_number_dialog_button));
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(16.0F));
                    button.getPaint().setFakeBoldText(true);
                    button.setGravity(Gravity.CENTER);
                    int btnRadius = (int) ResourceUtil
                            .getDimension(R.dimen.icon_login_third_part_radius);
                    button.setTextColor(Color.WHITE);
                    RoundRectDrawable bg = new RoundRectDrawable(btnRadius,
                            ResourceUtil.getColor("default_purpleblue"));
                    button.setBackground(bg);
                    LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50f));
                    btnParam.leftMargin = DimenUtil.dpToPx(30f);
                    btnParam.topMargin = DimenUtil.dpToPx(30f);
                    btnParam.rightMargin = DimenUtil.dpToPx(30f);
                    btnParam.bottomMargin = DimenUtil.dpToPx(30f);
                    bindSuccessDialog.addNewRow(Gravity.CENTER_HORIZONTAL).addView(button, btnParam);
                    button.setClickable(true);
                    button.setOnClickListener(new BindSuccessClickListener(bindSuccessDialog));

                    bindSuccessDialog.show();

                    StatAgent.onEvent(19999,
                            StatEvent.build(PageStatManager.getInstance().getPageName2(""),
                                    "login_phonebind_success_notice",
                                    StrUtil.buildSpm(StrUtil.normalizeSpm(PageStatManager.getInstance().getSpm("")),
                                            "0", "0"),
                                    "quark_login"));
                }
            }
        }, null);
    }

    private void showConstellationPickDialog() {
        Activity topActivity = ActivityHolder.getInstance().getTopActivity();
        if (topActivity == null) {
            topActivity = getActivity();
        }
        ConstellationDialog dialog = new ConstellationDialog(topActivity, new ConstellationSelectCallback());
        dialog.show();
    }

    public static void showFailureToast(String toast) {
        ToastManager.getInstance().showLottieToast(ToastLottie.FROWN, toast, 0, 400L);
    }

    private void showMobileAuthDialog(final AccountDefine accountDefine) {
        if (mMobileAuthDialogRef != null && mMobileAuthDialogRef.get() != null) {
            if (!mMobileAuthDialogRef.get().isShowing()) {
                mMobileAuthDialogRef.clear();
            } else {
                return;
            }
        }
        mMobileAuthDialogRef = null;

        Activity topActivity = ActivityHolder.getInstance().getTopActivity();
        if (topActivity == null) {
            topActivity = getActivity();
        }

        MobileAuthDialog authDialog = new MobileAuthDialog(accountDefine, topActivity);
        mMobileAuthDialogRef = new WeakReference<>(authDialog);
        authDialog.setOnCmdListener(new ProDialogCmdListener() {
            @Override
            public void onDialogCmd(ProDialog3 proDialog, int source, int command, Object message) {
                if (command == CMD_DIALOG_DISMISS) {
                    mMobileAuthDialogRef = null;
                }
            }
        });
        authDialog.setOnCancelListener(new MobileAuthCancelListener());
        authDialog.setOnDismissListener(new MobileAuthDismissListener());
        new MobileAuthPresenter(accountDefine).bindView(authDialog);
        authDialog.show();
        authDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    private class MobileAuthCancelListener implements DialogInterface.OnCancelListener {
        MobileAuthCancelListener() {
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_MOBILE_AUTH_CANCEL);
        }
    }

    private class MobileAuthDismissListener implements DialogInterface.OnDismissListener {
        MobileAuthDismissListener() {
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            mMobileAuthDialogRef = null;
        }
    }

    private void showMobileBindFailureGuideDialog() {
        if (!CmsConfigManager.getInstance().isEnabled() || CmsConfigManager.getInstance().getData() == null) {
            return;
        }
        Context context = AppContextHolder.getContext();
        BindMobileFailureGuideCmsData guideCmsData = CmsConfigManager.getInstance().getData();
        BindFailureGuideDialog guideDialog = new BindFailureGuideDialog(context);
        guideDialog.addNewRow();
        LinearLayout currentRow = guideDialog.getCurrentRow();
        currentRow.setOrientation(LinearLayout.VERTICAL);
        Context titleContext = guideDialog.getContext();
        TextView title = new TextView(titleContext);
        title.setText(guideCmsData.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20.0F));
        title.getPaint().setFakeBoldText(true);
        title.setPadding(DimenUtil.dpToPx(30.0F), DimenUtil.dpToPx(30.0F), DimenUtil.dpToPx(30.0F), 0);
        guideDialog.addThemeChangeableWidget(title, "default_maintext_gray");
        currentRow.addView(title);
        LinearLayout.LayoutParams messageLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageLp.topMargin = DimenUtil.dpToPx(20.0F);
        messageLp.leftMargin = DimenUtil.dpToPx(30.0F);
        messageLp.rightMargin = DimenUtil.dpToPx(30.0F);
        guideDialog.addNewRow(Gravity.CENTER_VERTICAL, messageLp);
        LinearLayout messageContainer = guideDialog.getCurrentRow();
        messageContainer.setOrientation(LinearLayout.VERTICAL);
        Context messageContext = guideDialog.getContext();
        TextView message = new TextView(messageContext);
        message.setText(guideCmsData.message);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(14.0F));
        message.setMaxLines(3);
        guideDialog.addThemeChangeableWidget(message, "default_maintext_gray");
        messageContainer.addView(message);
        guideDialog.addNewRow().addYesNoButton(guideCmsData.rightTitle, guideCmsData.leftTitle);
        guideDialog.setYesButtonDefaultStyle();
        guideDialog.setOnClickListener((dialog, viewId, extra) -> handleBindFailureGuideClick(dialog, viewId, extra));
        guideDialog.show();

        // 转场文案流行弹窗曝光
        StatAgent.statExposure(PersonalLoginStatConstants.ACCOUNT_LOGIN_BIND_MOBILE_WINDOW_SHOW);
    }

    private void showMobileBindingDialog(final AccountDefine accountDefine, final AccountLoginResult accountLoginResult, final boolean isFromAction) {
        if (mMobileBindingDialogRef != null && mMobileBindingDialogRef.get() != null) {
            if (!mMobileBindingDialogRef.get().isShowing()) {
                mMobileBindingDialogRef.clear();
            } else {
                return;
            }
        }
        mMobileBindingDialogRef = null;

        Activity topActivity = ActivityHolder.getInstance().getTopActivity();
        if (topActivity == null) {
            topActivity = getActivity();
        }

        MobileBindingDialog bindingDialog = new MobileBindingDialog(accountDefine, topActivity);
        mMobileBindingDialogRef = new WeakReference<>(bindingDialog);
        bindingDialog.setOnCmdListener(new ProDialogCmdListener() {
            @Override
            public void onDialogCmd(ProDialog3 proDialog, int source, int command, Object message) {
                if (command == CMD_DIALOG_DISMISS) {
                    mMobileBindingDialogRef = null;
                }
            }
        });
        bindingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (accountLoginResult != null && accountLoginResult.isLoginFlow()) {
                    NotificationCenter.getInstance().postWithArgs(NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE, 0, 0, accountLoginResult);
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_login_bind_phone_number_error), Toast.LENGTH_LONG);
                } else {
                    NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_BIND_MOBILE_CANCEL);
                    PersonalLoginNotifier.getDispatcher().onBindMobileCancel();
                }
            }
        });
        try {
            MobileBindingPresenter presenter = new MobileBindingPresenter(accountDefine, accountLoginResult, isFromAction);
            presenter.attachView(bindingDialog);
            bindingDialog.show();
            Window window = bindingDialog.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    private void showPersonalBindConfirmDialog(final BindConfirmInfo bindConfirmInfo) {
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                showPersonalBindConfirmDialogInner(bindConfirmInfo);
            }
        }, 200L);
    }

    private void showPersonalBindConfirmDialogInner(final BindConfirmInfo bindConfirmInfo) {
        if (mBindDialogRef != null && mBindDialogRef.get() != null) {
            mBindDialogRef.get().dismiss();
            mBindDialogRef.clear();
        }
        mBindDialogRef = null;

        Activity topActivity = ActivityHolder.getInstance().getTopActivity();
        BindConfirmDialog bindDialog = new BindConfirmDialog(topActivity, bindConfirmInfo);
        mBindDialogRef = new WeakReference<>(bindDialog);
        bindDialog.setPresenter(new LoadUrlAction());
        bindDialog.show();
    }

    private void showPersonalBindConfirmWindow(BindConfirmInfo bindConfirmInfo) {
        PersonalBindConfirmWindow personalBindConfirmWindow = new PersonalBindConfirmWindow(getContext(), bindConfirmInfo);
        personalBindConfirmWindow.setPresenter(new LoadUrlAction());
        personalBindConfirmWindow.setWindowCallBacks(this);
        getEnv().getWindowManager().pushWindow(personalBindConfirmWindow, true);
    }

    private void showPersonalLoginDialog(final AccountDefine accountDefine, final String viewType, boolean isComeBack, LoginDialogParams.Callback callback, boolean isInviterCodeShow) {
        if (!mLoginDialogCreating.compareAndSet(false, true)) {
            return;
        }
        if (mLoginDialogRef != null && mLoginDialogRef.get() != null) {
            if (!mLoginDialogRef.get().isShowing()) {
                mLoginDialogRef.clear();
            } else {
                mLoginDialogCreating.set(false);
                return;
            }
        }
        mLoginDialogRef = null;

        Runnable showDialogTask = new Runnable() {
            @Override
            public void run() {
                Activity topActivity = ActivityHolder.getInstance().getTopActivity();
                if (topActivity == null) {
                    topActivity = getActivity();
                }
                boolean loginDialogFlag = LoginDialog.isShowing;
                LoginDialog loginDialog = new LoginDialog(topActivity, viewType, isComeBack, callback);
                final String phoneNumber = KeyValueStore.getString("", "");
                if (isInviterCodeShow && StringUtils2.isNotEmpty(phoneNumber)) {
                    loginDialog.setPhoneNumber(phoneNumber);
                }
                mLoginDialogRef = new WeakReference<>(loginDialog);
                loginDialog.setOnCmdListener(new PersonalDialogActionHandler(PersonalController.this));
                loginDialog.setOnCancelListener(new PersonalCancelListener(PersonalController.this));
                loginDialog.setOnShowListener(new EditAvatarShowListener(PersonalController.this));
                PersonalLoginPresenter presenter = new PersonalLoginPresenter(loginDialog);
                loginDialog.setAccountDefine(accountDefine);
                presenter.setAccountDefine(accountDefine);

                String sourceValue = "";
                if (accountDefine != null) {
                    AccountDefine.LoginSource loginSource = accountDefine.getLoginSource();
                    if (loginSource != null) {
                        sourceValue = loginSource.value;
                    }
                }
                AccountLoginResult accountLoginResult = new AccountLoginResult(sourceValue);
                AccountManager.getInstance().setThirdPartyLoginInfo(accountLoginResult);

                ThreadManager.post(ThreadManager.THREAD_UI, loginDialog::show);
                try {
                    loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                } catch (Exception ignore) {
                }
            }
        };
        WebLoginBridge.checkLoginState(getContext(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!TextUtils.isEmpty(value)) {
                    String token = "";
                    try {
                        token = new JSONObject(value).optString("app_token");
                    } catch (Exception ignore) {
                    }
                    if (!TextUtils.isEmpty(token)) {
                        AccountManager.getInstance().checkQuarkAppToken(token, new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean isValid) {
                                ThreadManager.post(ThreadManager.THREAD_UI, showDialogTask);
                            }
                        });
                    } else {
                        ThreadManager.post(ThreadManager.THREAD_UI, showDialogTask);
                    }
                } else {
                    ThreadManager.post(ThreadManager.THREAD_UI, showDialogTask);
                }
            }
        });
    }



    private void showPersonalLoginWindow(AccountDefine accountDefine) {
        PersonalLoginWindow mPersonalLoginWindow = new PersonalLoginWindow(getContext());
        PersonalLoginPresenter presenter = new PersonalLoginPresenter(mPersonalLoginWindow);
        mPersonalLoginWindow.setAccountDefine(accountDefine);
        presenter.setAccountDefine(accountDefine);
        mPersonalLoginWindow.setWindowCallBacks(this);
        getEnv().getWindowManager().pushWindow(mPersonalLoginWindow, true);
    }

    public static void showSuccessToast(String toast) {
        ToastManager.getInstance().showLottieToast(ToastLottie.HAPPY, toast, 0, 400L);
    }

    private void showVerifyCodeAuthDialog(final AccountDefine accountDefine) {
        if (mVerifyCodeAuthDialogRef != null && mVerifyCodeAuthDialogRef.get() != null) {
            if (!mVerifyCodeAuthDialogRef.get().isShowing()) {
                mVerifyCodeAuthDialogRef.clear();
            } else {
                return;
            }
        }
        mVerifyCodeAuthDialogRef = null;

        Activity topActivity = ActivityHolder.getInstance().getTopActivity();
        if (topActivity == null) {
            topActivity = getActivity();
        }

        VerifyCodeAuthDialog verifyCodeAuthDialog = new VerifyCodeAuthDialog(accountDefine, topActivity);
        mVerifyCodeAuthDialogRef = new WeakReference<>(verifyCodeAuthDialog);
        verifyCodeAuthDialog.setOnCmdListener(new ProDialogCmdListener() {
            @Override
            public void onDialogCmd(ProDialog3 proDialog, int source, int command, Object message) {
                if (command == CMD_DIALOG_DISMISS) {
                    mVerifyCodeAuthDialogRef = null;
                }
            }
        });
        new MobileVerifyCodeAuthPresenter(accountDefine).bindView(verifyCodeAuthDialog);
        verifyCodeAuthDialog.show();
        verifyCodeAuthDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    private void showVerifyCodeBindingDialog(final boolean isFromAction) {
        if (mVerifyCodeBindingDialogRef != null && mVerifyCodeBindingDialogRef.get() != null) {
            if (!mVerifyCodeBindingDialogRef.get().isShowing()) {
                mVerifyCodeBindingDialogRef.clear();
            } else {
                return;
            }
        }
        mVerifyCodeBindingDialogRef = null;

        Activity topActivity = ActivityHolder.getInstance().getTopActivity();
        if (topActivity == null) {
            topActivity = getActivity();
        }

        LoginDialog2 bindingDialog = new LoginDialog2(topActivity);
        mVerifyCodeBindingDialogRef = new WeakReference<>(bindingDialog);
        bindingDialog.setOnCmdListener(new ProDialogCmdListener() {
            @Override
            public void onDialogCmd(ProDialog3 proDialog, int source, int command, Object message) {
                if (command == CMD_DIALOG_DISMISS) {
                    mVerifyCodeBindingDialogRef = null;
                }
            }
        });
        new MobileVerifyCodeBindingPresenter(isFromAction).attachView(bindingDialog);
        bindingDialog.show();
        bindingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    private void showVerifyCodeLoginDialog(final AccountDefine accountDefine, String phoneNumber, boolean isComeBack, boolean isNeedShowInviteCode) {
        if (mVerifyCodeLoginDialogRef != null && mVerifyCodeLoginDialogRef.get() != null) {
            if (!mVerifyCodeLoginDialogRef.get().isShowing()) {
                mVerifyCodeLoginDialogRef.clear();
            } else {
                return;
            }
        }
        mVerifyCodeLoginDialogRef = null;

        Activity topActivity = ActivityHolder.getInstance().getTopActivity();
        if (topActivity == null) {
            topActivity = getActivity();
        }

        PhoneLoginDialog loginDialog = new PhoneLoginDialog(topActivity, phoneNumber, isComeBack);
        mVerifyCodeLoginDialogRef = new WeakReference<>(loginDialog);
        loginDialog.setOnCmdListener(new ProDialogCmdListener() {
            @Override
            public void onDialogCmd(ProDialog3 proDialog, int source, int command, Object message) {
                if (command == CMD_DIALOG_DISMISS) {
                    mVerifyCodeLoginDialogRef = null;
                }
            }
        });
        loginDialog.setOnCancelListener(new CancelLoginDialogListener());
        PersonalVerifyCodeLoginPresenter presenter = new PersonalVerifyCodeLoginPresenter(loginDialog);
        StatAgent.updatePageParams(loginDialog, LoginStatReporter.buildEntryParams(accountDefine));
        presenter.setAccountDefine(accountDefine);

        String savedPhoneNumber = KeyValueStore.getString("", "");
        if (isNeedShowInviteCode && StringUtils2.isNotEmpty(savedPhoneNumber)) {
            loginDialog.setPhoneNumber(savedPhoneNumber);
        }

        loginDialog.show();
        loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    private class CancelLoginDialogListener implements DialogInterface.OnCancelListener {
        CancelLoginDialogListener() {
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_LOGIN_CANCEL);
        }
    }

    private void takePhoto() {
        try {
            String cameraFilePath = AvatarFileUtil.getCameraFilePath(System.currentTimeMillis() + ".jpg");
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mPhotoUri = FileProviderUtil.getUriForFile(getActivity(), takePhotoIntent, cameraFilePath, true, true);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            getActivity().startActivityForResult(takePhotoIntent, ID_UPDATE_AVATAR_PHOTO);
        } catch (Exception ignore) {
        }
    }

    private void trustLoginTaobao() {
        boolean isTrustLoginTaobao = "1".equals(CMSService.getInstance().getParamConfig("", "1"));
        if (isTrustLoginTaobao) {
            LoginPlatformManager.trustLogin((Activity) AppContextHolder.getContext(), LoginPlatform.TAOBAO,
                    new TaobaoLoginPlatformDefault(), new TrustLoginCallback(getActivity()));
        }
    }

    private void unRegisterTaoBaoTinyAppLoginObserver(int source, String info) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ID_UPDATE_AVATAR_WALL_PAPER && resultCode == Activity.RESULT_OK) {
            Uri selectedUri = data.getData();
            String photoPath = UriUtils.getPath(getContext(), selectedUri);
            openPersonalAvatarPage(photoPath, null);
        }
        if (requestCode == ID_UPDATE_AVATAR_PHOTO && resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = UriUtils.decodeBitmap(getContext(), mPhotoUri);
            openPersonalAvatarPage(mPhotoUri.getPath(), bitmap);
        }
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object data) {
    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public View onGetViewBehind(View keyEventDestView) {
        View destinationWindow = getEnv().getWindowManager().getWindowBehind(getEnv().getWindowManager().getCurrentWindow());
        return destinationWindow;
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        if ((MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW == msgId || MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW == msgId)
                && msg.obj instanceof AccountPageConfig) {
            msg.obj = LoginDialogParams.from((AccountPageConfig) msg.obj);
        }
        if (MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW == msgId) {
            ULog.i("PersonalController", "onMessage MSG_SHOW_PERSONAL_LOGIN_WINDOW, stacktrace: " + Log.getStackTraceString(new Throwable()));
            if (msg.obj instanceof List<?>) {
                List<Object> objects = (List<Object>) msg.obj;
                mLoginParams = msg.obj;
                AccountDefine accountDefine = null;
                String viewType = "";
                boolean isToCode = false;
                boolean showInviteCode = false;
                if (objects != null) {
                    isToCode = (boolean) objects.get(0);
                    accountDefine = (AccountDefine) objects.get(1);
                    viewType = (String) objects.get(2);
                    if (objects.size() >= 4 && objects.get(3) instanceof Runnable) {
                        mPendingAfterLoginRunnable = (Runnable) objects.get(3);
                        mPendingAfterLoginStartTime = SystemClock.uptimeMillis();
                    }
                    if (objects.size() >= 4 && objects.get(3) instanceof Boolean) {
                        showInviteCode = (boolean) objects.get(3);
                    }
                }
                mAccountDefine = accountDefine;
                if (TextUtils.equals(viewType, LOGIN_VIEWTYPE_WINDOW)) {
                    showPersonalLoginWindow(accountDefine);
                } else {
                    showPersonalLoginDialog(accountDefine, viewType, false, null, showInviteCode);
                }
                CloudDriveStats.statCustomEvent(LoginStatReporter.LOGIN_PANEL_SHOW, LoginStatReporter.buildBaseParams(accountDefine));
            } else if (msg.obj instanceof LoginDialogParams) {
                LoginDialogParams loginInfo = (LoginDialogParams) msg.obj;
                mLoginParams = loginInfo;
                AccountDefine accountDefine = null;
                String viewType = "";
                if (loginInfo != null) {
                    accountDefine = loginInfo.getAccountDefine();
                    viewType = loginInfo.getViewType();
                    if (loginInfo.getAfterLoginRunnable() != null) {
                        mPendingAfterLoginRunnable = loginInfo.getAfterLoginRunnable();
                        mPendingAfterCancelLoginRunnable = loginInfo.getAfterCancelLoginRunnable();
                        mPendingAfterLoginStartTime = SystemClock.uptimeMillis();
                        mPendingCancelLoginStartTime = SystemClock.uptimeMillis();
                    }
                }
                mAccountDefine = accountDefine;
                if (TextUtils.equals(viewType, LOGIN_VIEWTYPE_WINDOW)) {
                    showPersonalLoginWindow(accountDefine);
                } else {
                    showPersonalLoginDialog(accountDefine, viewType, loginInfo.isComeBack(), loginInfo.getCallback(), loginInfo.isShowInviteCode());
                }
                CloudDriveStats.statCustomEvent(LoginStatReporter.LOGIN_PANEL_SHOW, LoginStatReporter.buildBaseParams(accountDefine));
            }
        } else if (MessageDef.MSG_DISMISS_PERSONAL_LOGIN_WINDOW == msgId) {
            if (mLoginDialogRef != null && mLoginDialogRef.get() != null) {
                if (mLoginDialogRef.get().isShowing()) {
                    mLoginDialogRef.get().dismiss();
                }
            }
        } else if (MessageDef.MSG_SHOW_PERSONAL_VERIFY_CODE_LOGIN_WINDOW == msgId) {
            List<Object> objects = (List<Object>) msg.obj;
            String phoneNumber = (String) objects.get(0);
            boolean isFromBackIndex = (boolean) objects.get(1);
            boolean isFromTaobao = false;
            if (objects.size() > 2) {
                isFromTaobao = (boolean) objects.get(2);
            }
            showVerifyCodeLoginDialog(mAccountDefine, phoneNumber, isFromBackIndex, isFromTaobao);
        } else if (MessageDef.MSG_SHOW_PERSONAL_MAIN_PAGE_WINDOW == msgId) {
            openPersonalPage();
        } else if (MessageDef.MSG_DISMISS_PERSONAL_MAIN_PAGE_WINDOW == msgId) {
            boolean isAnimation = false;
            if (msg.obj instanceof Boolean) {
                isAnimation = (boolean) msg.obj;
            }
            removePersonalPage(isAnimation);
        } else if (MessageDef.MSG_OPEN_PERSONAL_PAGE_SETTING_WINDOW == msgId) {
            Bundle extra = null;
            if (msg.obj instanceof Bundle) {
                extra = (Bundle) msg.obj;
            }
            openPersonalSettingPage(extra);
        } else if (MessageDef.MSG_SHOW_PERSONAL_BIND_CONFIRM_WINDOW == msgId) {
            if (mAccountDefine != null
                    && (mAccountDefine.getLoginSource() == AccountDefine.LoginSource.LIVE
                    || mAccountDefine.getLoginSource() == AccountDefine.LoginSource.TINYAPP_LOGIN)) {
                showPersonalBindConfirmDialog((BindConfirmInfo) msg.obj);
            } else {
                showPersonalBindConfirmWindow((BindConfirmInfo) msg.obj);
            }
        } else if (MessageDef.MSG_DISMISS_PERSONAL_SETTING_PAGE_WINDOW == msgId) {
            removePersonalSettingPage();
        } else if (MessageDef.MSG_DISMISS_PERSONAL_ALL_PAGE_WINDOWS == msgId) {
            logoutWindow(msg);
        } else if (MessageDef.MSG_ACCOUNT_ST_INVIALIDATE == msgId) {
            serviceTicketInvalidate(msg);
        } else if (MessageDef.MSG_SHOW_PERSONAL_PAGE_NICK_NAME_WINDOW == msgId) {
            PendingCallbackHolder holder;
            if (msg.obj instanceof PendingCallbackHolder) {
                holder = (PendingCallbackHolder) msg.obj;
            } else {
                holder = new PendingCallbackHolder();
            }
            openNickNamePage(holder);
        } else if (MessageDef.MSG_DISMISS_PERSONAL_NICKNAME_PAGE_WINDOW == msgId) {
            boolean isAnimation = false;
            if (msg.obj instanceof Boolean) {
                isAnimation = (boolean) msg.obj;
            }
            removePersonalNicknamePage(isAnimation);
        } else if (MessageDef.MSG_DISMISS_PERSONAL_EDIT_AVATAR_PAGE_WINDOW == msgId) {
            boolean isAnimation = false;
            if (msg.obj instanceof Boolean) {
                isAnimation = (boolean) msg.obj;
            }
            removePersonalAvatarPage(isAnimation);
        } else if (MessageDef.MSG_ACCOUNT_EDIT_AVATAR_WALL_PAPER == msgId) {
            PermissionsUtil.requestStoragePermission(isSucc -> {
                if (isSucc) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    getActivity().startActivityForResult(intent, ID_UPDATE_AVATAR_WALL_PAPER);
                }
            }, true, ResourceUtil.getString(R.string.permission_dialog_denied_content_picture), "Account_AvatarWallPaper", StorageScene.AVATAR_PHOTO);
        } else if (MessageDef.MSG_ACCOUNT_EDIT_AVATAR_PHOTO == msgId) {
            final String[] AVATAR_PHOTO_PERMISSIONS = {android.Manifest.permission.CAMERA};
            PermissionsUtil.requestPermission(isSucc -> {
                if (isSucc) {
                    PermissionsUtil.requestStoragePermission(isStorageSucc -> {
                        if (isStorageSucc) {
                            takePhoto();
                        }
                    }, true, ResourceUtil.getString(R.string.permission_dialog_denied_content_avatar), "Account_AvatarPhoto", StorageScene.AVATAR_PHOTO);
                } else {
                    String permiGroupName = ResourceUtil.getString(R.string.permission_group_camera);
                    String permiContent = "";
                    PermissionsUtil.showPermissionDeniedDialog(AppContextHolder.getContext(),
                            permiGroupName, permiContent, AVATAR_PHOTO_PERMISSIONS,
                            "Account_AvatarPhoto");
                }
            }, true, ResourceUtil.getString(R.string.permission_dialog_camera_title), String.format(ResourceUtil.getString(R.string.permission_dialog_camera_content), "修改头像功能"), "Account_AvatarPhoto");
        } else if (MessageDef.MSG_SHOW_PERSONAL_PAGE_CONSTELLATION_WINDOW == msgId) {
            showConstellationPickDialog();
        } else if (MessageDef.MSG_SHOW_MOBILE_BIND_WINDOW == msgId) {
            List<Object> objects = (List<Object>) msg.obj;
            AccountDefine accountDefine = null;
            if (objects.size() > 0 && (objects.get(0) instanceof AccountDefine)) {
                accountDefine = (AccountDefine) objects.get(0);
            }
            AccountLoginResult accountLoginResult = null;
            if (objects.size() > 1 && (objects.get(1) instanceof AccountLoginResult)) {
                accountLoginResult = (AccountLoginResult) objects.get(1);
            }
            boolean isFromAction = false;
            if (objects.size() > 2 && (objects.get(2) instanceof Integer) && ((int) objects.get(2) == 50022)) {
                isFromAction = true;
            }
            showMobileBindingDialog(accountDefine, accountLoginResult, isFromAction);
        } else if (MessageDef.MSG_SHOW_VERIFY_CODE_BIND_WINDOW == msgId) {
            boolean isFromAction;
            if (msg.obj instanceof Boolean) {
                isFromAction = (boolean) msg.obj;
            } else {
                isFromAction = false;
            }
            showVerifyCodeBindingDialog(isFromAction);
        } else if (MessageDef.MSG_SHOW_MOBILE_AUTH_WINDOW == msgId) {
            AccountDefine accountDefine = (AccountDefine) msg.obj;
            if (accountDefine != null) {
                showMobileAuthDialog(accountDefine);
            }
        } else if (MessageDef.MSG_SHOW_VERIFY_CODE_AUTH_WINDOW == msgId) {
            AccountDefine accountDefine = (AccountDefine) msg.obj;
            if (accountDefine != null) {
                showVerifyCodeAuthDialog(accountDefine);
            }
        } else if (MessageDef.MSG_SHOW_PERSONAL_SIGNATURE_PAGE_WINDOW == msgId) {
            openSignaturePage();
        } else if (MessageDef.MSG_DISMISS_PERSONAL_SIGNATURE_PAGE_WINDOW == msgId) {
            removePersonalSignaturePage();
        } else if (MessageDef.MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW == msgId) {
            if (msg.obj instanceof LoginDialogParams) {
                LoginDialogParams loginInfo = (LoginDialogParams) msg.obj;
                mAccountDefine = loginInfo.getAccountDefine();
                if (loginInfo.getAfterLoginRunnable() != null) {
                    mPendingAfterLoginRunnable = loginInfo.getAfterLoginRunnable();
                    mPendingAfterCancelLoginRunnable = loginInfo.getAfterCancelLoginRunnable();
                    mPendingAfterLoginStartTime = SystemClock.uptimeMillis();
                    mPendingCancelLoginStartTime = SystemClock.uptimeMillis();
                }
            }
            AccountManager.getInstance().setThirdPartyLoginInfo(null);
        }
    }

    @Override
    public void onNotification(int notificationId, Message msg) {
        if (NotificationDef.ACCOUNT_LOGIN_SUCCESS == notificationId) {
            AccountChangeRegistry.getInstance().onAccountStateChanged(notificationId);
            mLoginJustNow = true;
            removePersonalLoginWindow();
            dismissPersonalLoginDialog();
            dismissVerifyCodeLoginDialog();

            AccountManager.getInstance().logoutLastAccount();

            if (mSettingPagePresenter != null && mPersonalSettingPage != null) {
                mSettingPagePresenter.refreshAccountInfo();
            }

            String loginSource = "";
            if (mAccountDefine != null) {
                AccountDefine.LoginSource accountLoginSource = mAccountDefine.getLoginSource();
                if (accountLoginSource != null) {
                    loginSource = accountLoginSource.value;
                }
            }

            if (msg.obj instanceof ThirdParyBean
                    || ((msg.obj instanceof AccountDefine.LoginChannel)
                        && (msg.obj.equals(AccountDefine.LoginChannel.LOGIN_QUARK))
                        && (((AccountDefine.LoginChannel) msg.obj).getExtras() != null)
                        && ((((HashMap) ((AccountDefine.LoginChannel) msg.obj).getExtras()).get("quark_login_type")) instanceof ThirdParyBean))) {
                ThirdParyBean thirdParyBean = null;
                if (msg.obj instanceof ThirdParyBean) {
                    thirdParyBean = (ThirdParyBean) msg.obj;
                } else if (msg.obj instanceof AccountDefine.LoginChannel) {
                    Map<String, Object> extras = ((AccountDefine.LoginChannel) msg.obj).getExtras();
                    if (extras != null) {
                        Object loginType = (extras).get("quark_login_type");
                        if ((loginType instanceof ThirdParyBean)) {
                            thirdParyBean = (ThirdParyBean) loginType;
                        }
                    }
                }

                if (thirdParyBean != null) {
                    AccountManager.getInstance().getAccountInfo().setLoginChannel(thirdParyBean.getName());
                    String finalLoginSource = loginSource;
                    AccountManager.getInstance().getAccountProfileAsync(new ValueCallback<AccountInfo>() {
                        @Override
                        public void onReceiveValue(AccountInfo accountInfo) {
                            if (accountInfo != null && accountInfo.isAlipayBound()) {
                                LoginPlatformManager.updateAccountState(getActivity(), LoginPlatform.ALIPAY, ThirdAccountState.ACCOUNT_CHANGE);
                                LoginPlatformManager.queryAuthState(getActivity(), LoginPlatform.ALIPAY, new ValueCallback<LoginResult>() {
                                    @Override
                                    public void onReceiveValue(LoginResult loginResult) {
                                        if (loginResult != null && loginResult.isSuccess()) {
                                            serviceTicketInvalidate(null);
                                        }
                                    }
                                }, (ValueCallback<Boolean>) result -> {
                                }, false);
                            }
                            if (accountInfo != null
                                    && !accountInfo.isMobileBound()
                                    && CmsConfig.getBoolean("cms_quark_bind_phone_guide_enable", true)) {
                                if (isCanShowMobileBindDialog()) {
                                    AccountDefine bindPhoneDefine = new AccountDefine(AccountDefine.Style.POPUP, AccountDefine.CallMethod.MSG, mAccountDefine.getLoginSource(), mAccountDefine.getBindSource());
                                    showMobileBindingDialog(bindPhoneDefine, null, false);
                                    ToastManager.getInstance().showToast(R.string.login_success, Toast.LENGTH_SHORT);
                                }
                            }
                            PersonalLoginNotifier.getDispatcher().onLoginSuccess(finalLoginSource, accountInfo != null && accountInfo.isMobileBound());
                        }
                    }, null);
                }
                LoginStatReporter.recordLoginResult(true, thirdParyBean, AccountDefine.FailType.NONE, this.mAccountDefine);
            }
            else if (msg.obj instanceof AccountDefine.LoginChannel) {
                AccountDefine.LoginChannel loginChannel = (AccountDefine.LoginChannel) msg.obj;
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    //夸克登录保存渠道
                    if (loginChannel.equals(AccountDefine.LoginChannel.LOGIN_QUARK)) {
                        Map<String, Object> extras = loginChannel.getExtras();
                        if (extras != null) {
                            Object loginType = (extras).get("quark_login_type");
                            if ((loginType instanceof ThirdParyBean)) {
                                ThirdParyBean loginChannelType = (ThirdParyBean) loginType;
                                accountInfo.setLoginChannel(loginChannelType.getName());
                            }
                        }
                    } else {
                        accountInfo.setLoginChannel(loginChannel.value);
                    }
                }
                PersonalLoginNotifier.getDispatcher().onLoginSuccess(loginSource, true);
                LoginStatReporter.recordLoginResultWithType(true, loginChannel, AccountDefine.FailType.NONE, this.mAccountDefine);
            }

            AccountManager.getInstance().getThirdPartyProfile(ThirdPartyAccountEnum.TAOBAO, new ValueCallback<AccountInfo>() {
                @Override
                public void onReceiveValue(AccountInfo accountInfo) {
                    if (accountInfo != null) {
                        trustLoginTaobao();
                    }
                }
            });

            if (mPendingAfterLoginRunnable != null
                    && SystemClock.uptimeMillis() - mPendingAfterLoginStartTime < 2 * 60 * 1000) {
                ThreadManager.post(ThreadManager.THREAD_UI, mPendingAfterLoginRunnable);
                mPendingAfterLoginRunnable = null;
            }

            ListenerRegistry.get(CommunityLoginSuccessWatcher.class).onAccountLogin(loginSource);
        } else if (NotificationDef.ACCOUNT_LOGOUT_SUCCESS == notificationId) {
            AccountChangeRegistry.getInstance().onAccountStateChanged(notificationId);
            LoginPlatformManager.logout(getActivity(), LoginPlatform.TAOBAO, true);
            LoginPlatformManager.logout(getActivity(), LoginPlatform.ALIPAY, true);
        } else if (NotificationDef.N_ON_CLOUD_DRIVE_MEMBER_MODEL_CHANGED == notificationId) {
            onCloudDriveInfoChange();
        } else if (NotificationDef.ACCOUNT_BIND_THIRD_PARTY_SUCCESS == notificationId) {
            if (mSettingPagePresenter != null && mPersonalSettingPage != null) {
                mSettingPagePresenter.refreshAccountInfo();
            }

            ThirdPartyAccountEnum thirdParty = (ThirdPartyAccountEnum) msg.obj;
            if (thirdParty != null) {
                showSuccessToast(ResourceUtil.getString(R.string.bind_success));
                LoginStatReporter.recordBindResult(thirdParty, true, AccountDefine.BindFailType.NONE, this.mAccountDefine);
                if (thirdParty == ThirdPartyAccountEnum.TAOBAO) {
                    LoginPlatformManager.updateAccountState(getActivity(), LoginPlatform.TAOBAO, ThirdAccountState.BIND);
                    trustLoginTaobao();
                }
                if (thirdParty == ThirdPartyAccountEnum.ZHIFUBAO) {

                    LoginPlatformManager.updateAccountState(getActivity(), LoginPlatform.ALIPAY, ThirdAccountState.BIND);
                    AccountManager.getInstance().getAccountProfileAsync(new ValueCallback<AccountInfo>() {
                        @Override
                        public void onReceiveValue(AccountInfo accountInfo) {
                            if (accountInfo != null && accountInfo.isAlipayBound()) {
                                LoginPlatformManager.queryAuthState(getActivity(), LoginPlatform.ALIPAY,
                                        (ValueCallback<LoginResult>) loginResult -> {
                                        },
                                        (ValueCallback<Boolean>) result -> {
                                        }, false);
                            }
                        }
                    }, null);
                }
            }
            PersonalLoginNotifier.getDispatcher().onBindSuccess();
        } else if (NotificationDef.ACCOUNT_UNBIND_THIRD_PARTY_SUCCESS == notificationId) {
            if (mSettingPagePresenter != null && mPersonalSettingPage != null) {
                mSettingPagePresenter.refreshAccountInfo();
            }

            if (msg.obj instanceof ThirdPartyAccountEnum) {
                ThirdPartyAccountEnum analyInfo = (ThirdPartyAccountEnum) msg.obj;
                if (analyInfo == ThirdPartyAccountEnum.TAOBAO) {
                    LoginPlatformManager.updateAccountState(getActivity(), LoginPlatform.TAOBAO, ThirdAccountState.UN_BIND);
                }
                if (analyInfo == ThirdPartyAccountEnum.ZHIFUBAO) {
                    LoginPlatformManager.updateAccountState(getActivity(), LoginPlatform.ALIPAY, ThirdAccountState.UN_BIND);
                    AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                    if (accountInfo != null) {
                        accountInfo.setAlipayBound(false);
                    }
                }
            }
            showSuccessToast(ResourceUtil.getString(R.string.unbind_success));
        } else if (NotificationDef.ACCOUNT_BIND_THIRD_PARTY_FAIL == notificationId) {
            ThirdPartyAccountEnum thirdParty = (ThirdPartyAccountEnum) msg.obj;
            if (thirdParty != null) {
                LoginStatReporter.recordBindResult(thirdParty, false, AccountDefine.BindFailType.BIND_FAIL, this.mAccountDefine);

            }
            PersonalLoginNotifier.getDispatcher().onBindMobileFailure();
        } else if (NotificationDef.ACCOUNT_BIND_THIRD_PARTY_AUTH_FAIL == notificationId || NotificationDef.ACCOUNT_BIND_THIRD_PARTY_AUTH_CANCEL == notificationId) {
            ThirdPartyAccountEnum thirdParty = (ThirdPartyAccountEnum) msg.obj;
            if (thirdParty != null) {
                LoginStatReporter.recordBindResult(thirdParty, false, notificationId == NotificationDef.ACCOUNT_BIND_THIRD_PARTY_AUTH_FAIL ? AccountDefine.BindFailType.AUTH_FAIL : AccountDefine.BindFailType.AUTH_CANCEL, this.mAccountDefine);
            }
        } else if (NotificationDef.ACCOUNT_LOGIN_FAIL == notificationId) {
            ArrayList<Object> list = (ArrayList<Object>) msg.obj;
            if (list != null) {
                Object obj = list.get(1);
                if (obj instanceof ThirdParyBean) {
                    ThirdParyBean thirdParty = (ThirdParyBean) obj;
                    if (thirdParty != null) {
                        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                        if (accountInfo != null) {
                            accountInfo.setLoginChannel(thirdParty.getName());
                        }
                        LoginStatReporter.recordLoginResult(false, thirdParty, AccountDefine.FailType.LOGIN_FAIL, this.mAccountDefine);
                        PersonalLoginNotifier.getDispatcher().onFailure(thirdParty.getName());
                    }
                } else if (obj instanceof AccountDefine.LoginChannel) {
                    AccountDefine.LoginChannel loginChannel = (AccountDefine.LoginChannel) obj;
                    if (loginChannel != null) {
                        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                        if (accountInfo != null) {
                            if (loginChannel.equals(AccountDefine.LoginChannel.LOGIN_QUARK)) {
                                Map<String, Object> extras = loginChannel.getExtras();
                                if (extras != null) {
                                    Object loginType = (extras).get("object");
                                    if ((loginType instanceof ThirdParyBean)) {
                                        ThirdParyBean loginChannelType = (ThirdParyBean) loginType;
                                        accountInfo.setLoginChannel(loginChannelType.getName());
                                    }
                                }
                            } else {
                                accountInfo.setLoginChannel(loginChannel.value);
                            }
                        }
                    }
                    LoginStatReporter.recordLoginResultWithType(false, loginChannel, AccountDefine.FailType.LOGIN_FAIL, this.mAccountDefine);
                    PersonalLoginNotifier.getDispatcher().onFailure(loginChannel.value);
                }
            }
        } else if (NotificationDef.ACCOUNT_BIND_LOGIN_FAIL == notificationId) {
            ThirdParyBean thirdParty = (ThirdParyBean) msg.obj;
            if (thirdParty != null) {
                LoginStatReporter.recordLoginResult(false, thirdParty, AccountDefine.FailType.AUTH_FAIL, this.mAccountDefine);
                PersonalLoginNotifier.getDispatcher().onFailure(thirdParty.getName());
            }
        } else if (NotificationDef.ACCOUNT_BIND_LOGIN_CANCEL == notificationId) {
            ThirdParyBean thirdParty = (ThirdParyBean) msg.obj;
            if (thirdParty != null) {
                LoginStatReporter.recordLoginResult(false, thirdParty, AccountDefine.FailType.AUTH_CANCEL, this.mAccountDefine);
                PersonalLoginNotifier.getDispatcher().onCancel();
            }
        } else if (NotificationDef.ACCOUNT_EDIT_CONSTELLATION_SUCCESS == notificationId) {
            if (mSettingPagePresenter != null) {
                mSettingPagePresenter.refreshConstellation();
            }
        } else if (NotificationDef.ACCOUNT_BIND_MOBILE_SUCCESS == notificationId) {
            dismissMobileBindingDialog();
            dismissVerifyCodeBindingDialog();
            try {
                JSONObject state = new JSONObject();
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    state.put("uid", accountInfo.getUid());
                }
                state.put("state", "1");
                state.put("status", "1");
                JsSdkBridge.getInstance().dispatchEvent("UCEVT_Global_BindingStateChange", state);
                if (msg.obj instanceof AccountLoginResult
                        && ((AccountLoginResult) msg.obj).isLoginFlow()) {
                    showBindPhoneNumberSuccess((AccountLoginResult) msg.obj);
                }
            } catch (JSONException ignore) {
            }

            if (mSettingPagePresenter != null && mPersonalSettingPage != null) {
                mSettingPagePresenter.refreshAccountInfo();
            }
            PersonalLoginNotifier.getDispatcher().onBindSuccess();
        } else if (NotificationDef.ACCOUNT_BIND_MOBILE_FAILURE == notificationId) {
            if (msg.obj instanceof AccountLoginResult
                    && ((AccountLoginResult) msg.obj).isLoginFlow()) {
                StatAgent.onEvent(19999,
                        StatEvent.build(PageStatManager.getInstance().getPageName2(""),
                                "login_fail_nophone_notice",
                                StrUtil.buildSpm(StrUtil.normalizeSpm(PageStatManager.getInstance().getSpm("")),
                                        "0", "0"),
                                "quark_login"));
            }
            PersonalLoginNotifier.getDispatcher().onBindMobileFailure();
        } else if (NotificationDef.ACCOUNT_BIND_MOBILE_HAS_BEEN_BOUND == notificationId) {
            dismissMobileBindingDialog();
            dismissVerifyCodeBindingDialog();
            Object data = msg.obj;
            if (data instanceof AccountConflictInfo) {
                AccountConflictInfo boundAccountInfo = (AccountConflictInfo) data;
                int dialogStyle = BindConflictDialog.INITIAL_STATE;
                if (boundAccountInfo == null) {
                    BindConflictLog.logError("show_dialog_failed", "Bound account info cannot be null");
                } else {
                    Activity activity = AppContextHolder.getCurrentActivity();
                    ThreadManager.runOnUiThread(() -> BindConflictDialog.show(activity, boundAccountInfo));
                }
            } else {
                ULog.w("PersonalController", "ACCOUNT_BIND_MOBILE_HAS_BEEN_BOUND notification received without conflict data.");
                showMobileBindFailureGuideDialog();
            }
        } else if (NotificationDef.ACCOUNT_BIND_MOBILE_CANCEL == notificationId) {
            try {
                JSONObject state = new JSONObject();
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    state.put("uid", accountInfo.getUid());
                }
                state.put("state", "-1");
                state.put("status", "-1");
                JsSdkBridge.getInstance().dispatchEvent("UCEVT_Global_BindingStateChange", state);
            } catch (JSONException ignore) {
            }
        } else if (NotificationDef.ACCOUNT_MOBILE_AUTH_SUCCESS == notificationId) {
            dismissMobileAuthDialog();
            dismissVerifyCodeAuthDialog();
            try {
                JSONObject state = new JSONObject();
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    state.put("uid", accountInfo.getUid());
                }
                state.put("state", "0");
                JsSdkBridge.getInstance().dispatchEvent("UCEVT_Global_Mobile_AuthStateChange", state);
            } catch (JSONException ignore) {
            }
            PersonalLoginNotifier.getDispatcher().onMobileAuthSuccess();
        } else if (NotificationDef.ACCOUNT_MOBILE_AUTH_FAILURE == notificationId) {
            try {
                JSONObject state = new JSONObject();
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    state.put("uid", accountInfo.getUid());
                }
                state.put("state", "1");
                JsSdkBridge.getInstance().dispatchEvent("UCEVT_Global_Mobile_AuthStateChange", state);
            } catch (JSONException ignore) {
            }
            PersonalLoginNotifier.getDispatcher().onMobileAuthFailure();
        } else if (NotificationDef.ACCOUNT_MOBILE_AUTH_CANCEL == notificationId) {
            try {
                JSONObject state = new JSONObject();
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                if (accountInfo != null) {
                    state.put("uid", accountInfo.getUid());
                }
                state.put("state", "2");
                JsSdkBridge.getInstance().dispatchEvent("UCEVT_Global_Mobile_AuthStateChange", state);
            } catch (JSONException ignore) {
            }
            PersonalLoginNotifier.getDispatcher().onMobileAuthCancel();
            LoginManager.getInstance().onMobileAuthCanceled();
        } else if (NotificationDef.ACCOUNT_EDIT_SIGNATURE_SUCCESS == notificationId) {
            if (mSettingPagePresenter != null) {
                mSettingPagePresenter.view.setSignature(SettingFlags.getString("", ResourceUtil.getString(R.string.account_signature_default)));
            }
        } else if (NotificationDef.N_CLOUD_SYNC_SETTING_SYNC_FINISH == notificationId) {
            if (CloudSyncManager.getInstance().isSyncing() || !mLoginJustNow) { //   登录后 同步完成 走后续流程
                return;
            }
            mLoginJustNow = false;
            String loginSource = null;
            if (mAccountDefine != null) {
                AccountDefine.LoginSource accountLoginSource = mAccountDefine.getLoginSource();
                if (accountLoginSource != null) {
                    loginSource = accountLoginSource.value;
                }
            }

            boolean isChangeNaviSyncSwitch = "cloudassets_grant".equals(loginSource)
                    || "addnavgrant_grant".equals(loginSource);
            boolean isUserCenter = "user_center".equals(loginSource);
            boolean isUserAsset = "set_cloudassets".equals(loginSource);
            boolean isNeedShowSyncDialog = CmsConfig.getBoolean("cms_show_cloud_sync_dialog_when_login_success_config", true);

            if (isChangeNaviSyncSwitch) { // 从云资产登录成功，自动同步
                handleSyncSwitch(loginSource);
            }
        } else if (NotificationDef.N_THEME_CHANGE == notificationId) {
            LoginThemeResource.getInstance().onThemeChanged();
        } else if (NotificationDef.N_FOREGROUND_CHANGE == notificationId) {
            if (!RuntimeSettings.sIsForeground) {
                AccountManager.getInstance().clearQuarkAppTokenCheckFlag();
            }
        }
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        getWindowManager().popWindow(immediately);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (window instanceof AbsWindow) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onWindowExitEvent(true);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte newState) {
        // state 17: window shown, state 13: window removed
        if (window != null && newState == 17) {
            if (window == mPersonalSettingPage && mSettingPagePresenter != null) {
                if (AccountManager.getInstance().isLogin()) {
                    mSettingPagePresenter.refreshAccountInfo();
                    AccountSettingPresenter settingPresenter = mSettingPagePresenter;
                    ThreadManager.execute(settingPresenter::refreshConstellation);
                }
            }
            if (window == mPersonalPage && mPersonalPagePresenter != null) {
                if (AccountManager.getInstance().isLogin()) {
                    mPersonalPagePresenter.refreshAccountInfo();
                }
            }
        } else if (newState == 13 && window instanceof PersonalLoginWindow) {
            tryBackToOfficeApp();
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {
    }

    public void tryBackToOfficeApp() {
        if (mAccountDefine != null && AccountDefine.LoginSource.OFFICE == mAccountDefine.getLoginSource()) {
            UCOfficeService service = UCOfficeService.getInstance();
            Activity activity = getActivity();
            if (service.isModuleInstall()) {
                final IOfficeSdkModule officeSdkModule = (IOfficeSdkModule) service.getModule();
                officeSdkModule.backToActivity(activity);
            }
        }
    }

}
