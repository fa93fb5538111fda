package com.alrivik.feature.study.userop;

/**
 * Which check-in popup to show: the automatic check-in or the award trial for a logged-in user
 * (after or before the award dialog was shown), the login award or none for a logged-out one.
 */
public enum CheckInType {
    AUTO_CHECK_IN,
    TRY_AWARD,
    LOGIN_AWARD,
    NONE
}
