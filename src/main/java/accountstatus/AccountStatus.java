package accountstatus;

/**
 * The account state the host reports to the novel module: {@code status} is 1 for a logged-in
 * user without membership, 2 when nobody is logged in, 3 for a super member whose membership
 * state is 3 and 4 for a member; the expiry time comes with states 3 and 4.
 */
public class AccountStatus {
    private int status;
    private String nickname;
    private String avatarUrl;
    private long expiredTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }
}
