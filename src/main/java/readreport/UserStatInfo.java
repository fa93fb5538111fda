package readreport;

/**
 * The reading user as the read-time and word-count reports describe it. isAlipay stays false
 * until something sets it.
 */
public class UserStatInfo {
    private String userState;
    private boolean vipUser;
    private boolean isAlipay;

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }

    public void setVipUser(boolean vipUser) {
        this.vipUser = vipUser;
    }

    public boolean getIsAlipay() {
        return isAlipay;
    }
}
