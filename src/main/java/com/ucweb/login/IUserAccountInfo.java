package com.ucweb.login;

/** The account that a third-party bind or unbind is for; see {@link AccountInfo}. */
public interface IUserAccountInfo extends AccountInfo {
}
