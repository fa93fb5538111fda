/*
 * Supplies the inputs of an upgrade check: callback object, app key, package name, channel and
 * mode.
 */
package app.update;

import app.codec.BookInfo2;

/**
 * 检查更新参数
 */
public interface UpgradeParams {
    BookInfo2 getCallback();

    String getAppKey();

    String getPackageName();

    String getChannelId();

    int getUpgradeMode();
}
