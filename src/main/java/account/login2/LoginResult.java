/*
 * Mutable holder for a login outcome: a success flag, user id, authorization token and expiry
 * time, each set and read through plain accessors.
 */
package account.login2;

public class LoginResult {

  //登录是否成功
  private boolean success;

  //用户id
  private String userId;

  //用户授权token
  private String token;

  //过期时间
  private long expireTime;


  public long getExpireTime() {
    return expireTime;
  }

  public String getToken() {
    return token;
  }

  public String getUserId() {
    return userId;
  }

  /**
   * False until setSuccess(true) is called, since boolean fields default to false.
   */
  public boolean isSuccess() {
    return success;
  }

  public void setExpireTime(long expireTime) {
    this.expireTime = expireTime;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

}
