/*
 * Holds a user's id and nickname, both final, fixed once at construction with no setters.
 */
package login;

/** The logged-in user: id and nickname. */
public class UserInfo {
    private final String id;
    private final String nickname;

    /**
     * Stores both values as given, null included, without checks.
     */
    public UserInfo(String id, String nickname) {
        this.id = id;
        this.nickname = nickname;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
