package account;

/**
 * A content account the user can follow: its id and name (also read as accountId and title), the
 * line under the name, its category and type, icon, follower and article counts, the time of its
 * last article, whether it was added to the navigation and whether the user follows it.
 */
public class AccountItemBean {
    private String id;
    private String name;
    private String subTitle;
    private String category;
    private String iconUrl;
    private long followerNum;
    private long lastPublishTime;
    private int type;
    private int articleNum;
    private boolean addedToNavi;
    private boolean followed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The account's id; the same as getId(). */
    public String getAccountId() {
        return id;
    }

    public void setAccountId(String accountId) {
        this.id = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The account's name; the same as getName(). */
    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getFollowerNum() {
        return followerNum;
    }

    public void setFollowerNum(long followerNum) {
        this.followerNum = followerNum;
    }

    public long getLastPublishTime() {
        return lastPublishTime;
    }

    public void setLastPublishTime(long lastPublishTime) {
        this.lastPublishTime = lastPublishTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getArticleNum() {
        return articleNum;
    }

    public void setArticleNum(int articleNum) {
        this.articleNum = articleNum;
    }

    public boolean isAddedToNavi() {
        return addedToNavi;
    }

    public void setAddedToNavi(boolean addedToNavi) {
        this.addedToNavi = addedToNavi;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
