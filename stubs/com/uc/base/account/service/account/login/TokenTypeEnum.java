/*
 * Stand-in for the account SDK's third-party token kinds (com.uc.base.account.service.account),
 * a sign-in service that no public registry serves.
 */
package com.uc.base.account.service.account.login;

public enum TokenTypeEnum {
    ACCESS_TOKEN("access_token"),
    AUTH_CODE("auth_code");

    private final String mName;

    TokenTypeEnum(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
