package com.alrivik.feature.study.userop;

/**
 * What the retain-login dialog asks of its listener: open the login window and follow the login
 * that starts there.
 */
public interface BackupSubCardListener {

    void showLoginAndListen();
}
