/*
 * Session holder whose text form shows the user and fixed placeholder values for every other
 * field.
 */
package app.account.session;

public class InternalSession {
    
    public User user;
    
    @Override
    public String toString() {
        return "InternalSession [sid=null, site=null, expireIn=0, loginTime=0, autoLoginToken=null,topAccessToken=null,topAuthCodenull,topExpireTimenull, user="
                + user + ", otherInfo=null, cookies=null]";
    }
}
