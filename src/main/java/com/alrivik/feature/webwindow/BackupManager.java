package com.alrivik.feature.webwindow;

/**
 * The options for opening a web window under the name some callers use; it is
 * {@link WebWindowParams}, with the same load-source constants.
 */
public class BackupManager extends WebWindowParams {

    public BackupManager() {
        super();
    }
}
