package com.ucweb.login;

/** A change of the third-party account that a platform handler is told about. */
public enum ThirdAccountState {
    BIND,
    UN_BIND,
    ACCOUNT_CHANGE
}
