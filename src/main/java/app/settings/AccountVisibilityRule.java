/*
 * Visibility rule that shows a setting item only while AccountManager reports a logged-in account,
 * otherwise GONE.
 */
package app.settings;

import android.view.View;

import com.alrivik.feature.account.AccountManager;

/**
 * Desc: 帐号
 */
public final class AccountVisibilityRule implements SettingItemData.VisibilityRule {
    @Override
    public final int getVisibility() {
        return AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE;
    }
}
