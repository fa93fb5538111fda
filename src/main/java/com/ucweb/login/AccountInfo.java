package com.ucweb.login;

/**
 * The account that a third-party bind or unbind is for. The platform handlers receive it as is;
 * AudioBinderInterface and IUserAccountInfo are the same thing under the names some handlers use.
 */
public interface AccountInfo {
}
