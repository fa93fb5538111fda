package com.alrivik.feature.personal.mianpage;

import com.alrivik.business.stat.ut.AccountDefine;

public class AccountPageConfig {
    private AccountDefine accountDefine;
    private ActionCallback listener;
    private Runnable onCancel;
    private Runnable onConfirm;
    private String subTitle;
    private boolean autoDismiss;
    private boolean needsLogin;
    private String entrySource;

    public AccountDefine getAccountDefine() {
        return accountDefine;
    }


    public ActionCallback getListener() {
        return listener;
    }

    public Runnable getOnConfirm() {
        return onConfirm;
    }

    public Runnable getOnCancel() {
        return onCancel;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public void setAccountDefine(AccountDefine accountDefine) {
        this.accountDefine = accountDefine;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    public void setOnConfirm(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }

    public void setOnCancel(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    public void setReserved(boolean reserved) {

    }

    public void setNeedsLogin(boolean needsLogin) {
        this.needsLogin = needsLogin;
    }

    public boolean isNeedsLogin() {
        return needsLogin;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /** Where the login page was opened from (e.g. "2" for the bookmark/history page). */
    public String getEntrySource() {
        return entrySource;
    }

    public void setEntrySource(String entrySource) {
        this.entrySource = entrySource;
    }

    public interface ActionCallback {
        void onAction();
    }
}
