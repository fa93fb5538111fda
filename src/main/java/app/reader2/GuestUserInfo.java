/*
 * UserInfo2 for a user who is not signed in: never logged in and not VIP, with an empty nickname
 * and user id, so getUserState gives "non".
 */
package app.reader2;

public class GuestUserInfo implements UserInfo2 {

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public String getNickname() {
        return "";
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public String getUserId() {
        return "";
    }
}
