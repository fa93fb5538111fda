/*
 * Same login-based visibility rule as AccountVisibilityRule, but package-private and non-final,
 * with an explicit public no-argument constructor.
 */
package app.settings;

import android.view.View;

import com.alrivik.feature.account.AccountManager;

class AccountVisibilityRuleLegacy implements SettingItemData.VisibilityRule {

    @Override
    public int getVisibility() {
        return AccountManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE;
    }

    public AccountVisibilityRuleLegacy() {}
}
