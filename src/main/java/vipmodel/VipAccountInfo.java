package vipmodel;

/**
 * The account shown in the VIP page header: nickname, avatar, membership status and when the
 * membership expires. Status 1 is not opened, 2 not logged in, 3 expired and 4 an active member.
 */
public class VipAccountInfo {

    public static final int STATUS_ACTIVE = 4;

    private String nickname;
    private String avatarUrl;
    private int vipStatus;
    private long expireTime;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    /** Expiry time in milliseconds. */
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isVip() {
        return vipStatus == STATUS_ACTIVE;
    }
}
