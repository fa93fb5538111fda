package app.settings;

import android.view.View;

import devconfig.DevSettings;

class FeatureVisibilityRule implements SettingItemData.VisibilityRule {
    @Override
    public int getVisibility() {
        // Shown only in developer mode. Otherwise GONE, taking no layout space.
        return DevSettings.getInstance().isDevMode() ? View.VISIBLE : View.GONE;
    }

    public FeatureVisibilityRule() {}
}
