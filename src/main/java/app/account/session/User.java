/*
 * User whose text form is a constant placeholder string.
 */
package app.account.session;

public class User {

	@Override
	public String toString() {
		return "User [userId=null, openId=null, openSid= null, nick=null,deviceTokenKey=null,deviceTokenSalt=null]";
	}
	
}
