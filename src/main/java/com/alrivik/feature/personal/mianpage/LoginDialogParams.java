package com.alrivik.feature.personal.mianpage;

import com.alrivik.business.stat.ut.AccountDefine;

/**
 * What a caller asks of the login UI, sent with MSG_SHOW_PERSONAL_LOGIN_WINDOW (or with
 * MSG_SET_ACCOUNTDEFINE_WITHOUT_OPEN_PAGE_WINDOW to only register the entry before a login that
 * starts elsewhere): where the login comes from, whether it shows as a full window or a dialog,
 * and what runs after a successful or a cancelled login.
 */
public class LoginDialogParams {

    /** Told when the login dialog hands over to another page (third-party login, agreement). */
    public interface Callback extends AccountPageConfig.ActionCallback {
    }

    /** View type of the full login window; any other view type shows the login dialog. */
    private static final String VIEW_TYPE_WINDOW = "1";

    private AccountDefine accountDefine;
    private String viewType = "";
    private String loginType = "";
    private String source = "";
    private Runnable afterLoginRunnable;
    private Runnable afterCancelLoginRunnable;
    private Callback callback;
    private boolean comeBack;
    private boolean showInviteCode;
    private boolean forceLogin = true;
    private boolean cancelable = true;
    private boolean autoDismiss = true;
    private boolean lightLogin;
    private boolean needOpenWindow = true;
    private boolean showAnimation = true;
    /** Whether the login UI may show its toasts (such as the login result). */
    private boolean showToast = true;
    /** Whether the login UI may show its guide. */
    private boolean showGuide = true;

    public AccountDefine getAccountDefine() {
        return accountDefine;
    }

    public void setAccountDefine(AccountDefine accountDefine) {
        this.accountDefine = accountDefine;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType == null ? "" : viewType;
    }

    /** false opens the full login window instead of the dialog. */
    public void setShowAsDialog(boolean showAsDialog) {
        setViewType(showAsDialog ? "" : VIEW_TYPE_WINDOW);
    }

    /** true opens the full login window instead of the dialog. */
    public void setFullScreen(boolean fullScreen) {
        setShowAsDialog(!fullScreen);
    }

    /** The kind of login the entry asks for, reported with the login. */
    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType == null ? "" : loginType;
    }

    public void setLoginScene(String scene) {
        setLoginType(scene);
    }

    public void setScene(String scene) {
        setLoginType(scene);
    }

    public void setEntryType(String entryType) {
        setLoginType(entryType);
    }

    public void setFromType(String fromType) {
        setLoginType(fromType);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source == null ? "" : source;
    }

    /** Runs once the user has logged in. */
    public Runnable getAfterLoginRunnable() {
        return afterLoginRunnable;
    }

    public void setLoginCallback(Runnable runnable) {
        this.afterLoginRunnable = runnable;
    }

    public void setOnLoginSuccess(Runnable runnable) {
        setLoginCallback(runnable);
    }

    public void setSuccessCallback(Runnable runnable) {
        setLoginCallback(runnable);
    }

    /** Runs when the user leaves the login without logging in. */
    public Runnable getAfterCancelLoginRunnable() {
        return afterCancelLoginRunnable;
    }

    public void setOnLoginCancel(Runnable runnable) {
        this.afterCancelLoginRunnable = runnable;
    }

    public void setCancelCallback(Runnable runnable) {
        setOnLoginCancel(runnable);
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Whether the login is shown again after the user came back to it. */
    public boolean isComeBack() {
        return comeBack;
    }

    public void setComeBack(boolean comeBack) {
        this.comeBack = comeBack;
    }

    public boolean isShowInviteCode() {
        return showInviteCode;
    }

    public void setShowInviteCode(boolean showInviteCode) {
        this.showInviteCode = showInviteCode;
    }

    public boolean isForceLogin() {
        return forceLogin;
    }

    public void setForceLogin(boolean forceLogin) {
        this.forceLogin = forceLogin;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public boolean isLightLogin() {
        return lightLogin;
    }

    public void setLightLogin(boolean lightLogin) {
        this.lightLogin = lightLogin;
    }

    /** false: only register the entry and callbacks, the login page is opened elsewhere. */
    public boolean isNeedOpenWindow() {
        return needOpenWindow;
    }

    public void setNeedOpenWindow(boolean needOpenWindow) {
        this.needOpenWindow = needOpenWindow;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public boolean isShowGuide() {
        return showGuide;
    }

    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    /**
     * The same request from an {@link AccountPageConfig} (what some entries send instead): its
     * confirm runnable runs after the login, its cancel runnable after a cancelled one.
     */
    public static LoginDialogParams from(AccountPageConfig config) {
        LoginDialogParams params = new LoginDialogParams();
        params.setAccountDefine(config.getAccountDefine());
        params.setLoginCallback(config.getOnConfirm());
        params.setOnLoginCancel(config.getOnCancel());
        if (config.getListener() != null) {
            params.setCallback(config.getListener()::onAction);
        }
        return params;
    }

    public boolean isShowAnimation() {
        return showAnimation;
    }

    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }

    public void setNeedAnimation(boolean needAnimation) {
        setShowAnimation(needAnimation);
    }
}
