// Stand-in for the account sign-in SDK (com.ali.user.open), which no public registry serves. Without
// the SDK no third-party sign-in session exists: services answer that nobody is signed in.
package com.ali.user.open.session;

/** A signed-in session of a site. */
public class Session {
    public String userid;
    public String nick;
    public String avatarUrl;
    public String openId;
    public String openSid;
    public String topAccessToken;
    public String topAuthCode;

    @Override
    public String toString() {
        return "Session{userid=" + userid + ", nick=" + nick + "}";
    }
}
