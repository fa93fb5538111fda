package app.settings;

import android.view.View;

import feature.FeatureConfig;

class FeatureVisibilityRule implements SettingItemData.VisibilityRule {
    @Override
    public int getVisibility() {
        // Shown only while FeatureConfig reports enabled. Otherwise GONE, taking no layout space.
        return FeatureConfig.getInstance().isEnabled() ? View.VISIBLE : View.GONE;
    }

    public FeatureVisibilityRule() {}
}
