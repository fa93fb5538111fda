/*
 * Data holder for a list of detected accounts plus a toast message, with AccountBean describing
 * each account. Every setter except setCheckedState returns its object, so calls can be chained.
 * The login-type checks compare the stored string against the LOGINTYPE constants. The
 * checked-state getter turns unknown values back into INVALIDED. @Keep stops code shrinking from
 * removing or renaming these classes and their members.
 */
package com.uc.application.novel.bookshelf.detector.data;

import android.text.SpannableString;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@Keep
public class AccountDetectorBean {

    /**
     * Source-retained annotation listing the login-type strings. The annotation is dropped at
     * compile time, so only its constants are used when the app runs.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LOGINTYPE {
        String TAOBAO = "TAOBAO";
        String WECHAT = "WECHAT";
        String QQ = "QQ";
        String ALIPAY = "ALIPAY";
        String MOBILE_AUTH = "MOBILE_AUTH";
        String UC_SMS = "UC_SMS";
        String WEIBO = "WEIBO";
        String GUEST_ACCOUNT = "GUEST_ACCOUNT";
    }

    /**
     * Allowed checkedState values. getCheckedState treats any other int as INVALIDED.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckedState {
        int INVALIDED = 0;
        int UNCHECKED = 1;
        int CHECKED = 2;
    }

    /**
     * Null until setAccounts is called. The list reference is stored as given, so later changes to
     * that list show here.
     */
    private List<AccountBean> accounts;
    private String toastMessage;

    public List<AccountBean> getAccounts() {
        return accounts;
    }

    public String getToastMessage() {
        return toastMessage;
    }

    public AccountDetectorBean setAccounts(List<AccountBean> accounts) {
        this.accounts = accounts;
        return this;
    }

    public AccountDetectorBean setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
        return this;
    }

    @Keep
    public static class AccountBean {
        private String nicknameMask; //昵称
        private String loginType; //登陆类型
        private String account; //账号
        private String norvezaId; //书旗id
        private long lastLoginTimestamp; //上次登陆
        private int booksNum;              //书籍数量
        private int currentLogin;          //标识当前登陆
        private String avatarUrl;
        private String title;
        private SpannableString subTitleTips;
        private String btnContent;
        /**
         * Defaults to true, so the button is enabled unless setButtonEnable(false) is called.
         */
        private boolean isButtonEnable = true;
        /**
         * Starts at 0, which equals CheckedState.INVALIDED.
         */
        private int checkedState;

        public String getAccount() {
            return account;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public int getBooksNum() {
            return booksNum;
        }

        public String getBtnContent() {
            return btnContent;
        }

        public int getCheckedState() {
            // Out-of-range values are written back to the field. After setCheckedState(7), this
            // returns 0 and the field then holds 0.
            if (checkedState != CheckedState.INVALIDED
                    && checkedState != CheckedState.UNCHECKED
                    && checkedState != CheckedState.CHECKED) {
                checkedState = CheckedState.INVALIDED;
            }
            return checkedState;
        }

        public int getCurrentLogin() {
            return currentLogin;
        }

        public long getLastLoginTimestamp() {
            return lastLoginTimestamp;
        }

        public String getLoginType() {
            return loginType;
        }

        public String getNicknameMask() {
            return nicknameMask;
        }

        public String getNorvezaId() {
            return norvezaId;
        }

        public SpannableString getSubTitleTips() {
            return subTitleTips;
        }

        public String getTitle() {
            return title;
        }

        public boolean isButtonEnable() {
            return isButtonEnable;
        }

        /**
         * Reads the field directly. Only CHECKED (2) gives true, so unknown values also give false
         * here.
         */
        public boolean isChecked() {
            return checkedState == CheckedState.CHECKED;
        }

        public boolean isLocalAccount() {
            // TextUtils.equals handles null, so a null loginType makes this check and every
            // isLoginBy check return false.
            return TextUtils.equals(loginType, LOGINTYPE.GUEST_ACCOUNT);
        }

        public boolean isLoginByAlipay() {
            return TextUtils.equals(loginType, LOGINTYPE.ALIPAY);
        }

        public boolean isLoginByPhone() {
            return TextUtils.equals(loginType, LOGINTYPE.MOBILE_AUTH);
        }

        public boolean isLoginByQQ() {
            return TextUtils.equals(loginType, LOGINTYPE.QQ);
        }

        public boolean isLoginByTaobao() {
            return TextUtils.equals(loginType, LOGINTYPE.TAOBAO);
        }

        public boolean isLoginByWechat() {
            return TextUtils.equals(loginType, LOGINTYPE.WECHAT);
        }

        public boolean isLoginByWeibo() {
            return TextUtils.equals(loginType, LOGINTYPE.WEIBO);
        }

        public AccountBean setAccount(String account) {
            this.account = account;
            return this;
        }

        public AccountBean setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
            return this;
        }

        public AccountBean setBooksNum(int booksNum) {
            this.booksNum = booksNum;
            return this;
        }

        public AccountBean setBtnContent(String btnContent) {
            this.btnContent = btnContent;
            return this;
        }

        public AccountBean setButtonEnable(boolean buttonEnable) {
            isButtonEnable = buttonEnable;
            return this;
        }

        /**
         * Stores any int without checking and returns nothing, so it cannot be chained like the
         * other setters. The value is only checked when it is read through getCheckedState.
         */
        public void setCheckedState(int checkedState) {
            this.checkedState = checkedState;
        }

        public AccountBean setCurrentLogin(int currentLogin) {
            this.currentLogin = currentLogin;
            return this;
        }

        public AccountBean setLastLoginTimestamp(long lastLoginTimestamp) {
            this.lastLoginTimestamp = lastLoginTimestamp;
            return this;
        }

        public AccountBean setLoginType(String loginType) {
            this.loginType = loginType;
            return this;
        }

        public AccountBean setNicknameMask(String nicknameMask) {
            this.nicknameMask = nicknameMask;
            return this;
        }

        public AccountBean setNorvezaId(String norvezaId) {
            this.norvezaId = norvezaId;
            return this;
        }

        public AccountBean setSubTitleTips(SpannableString subTitleTips) {
            this.subTitleTips = subTitleTips;
            return this;
        }

        public AccountBean setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
