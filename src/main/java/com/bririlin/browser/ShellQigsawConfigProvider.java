/*
 * Supplies the fixed build settings that the base config provider asks for. The split-info
 * version, id and version name are hard-coded literals, while the feature list and mode come from
 * the QigsawConfig constants.
 */
package com.bririlin.browser;

import com.iqiyi.qigsaw.QigsawConfig;

import qigsawconfig.BaseQigsawConfigProvider;

public class ShellQigsawConfigProvider extends BaseQigsawConfigProvider {
    @Override
    public String defaultSplitInfoVersion() {
        // This is the same literal that qigsawId returns.
        return "1.0_20260527161827";
    }

    @Override
    public String[] dynamicFeatures() {
        return QigsawConfig.DYNAMIC_FEATURES;
    }

    @Override
    public String qigsawId() {
        return "1.0_20260527161827";
    }

    @Override
    public boolean qigsawMode() {
        return QigsawConfig.QIGSAW_MODE;
    }

    @Override
    public String versionName() {
        return "1.0";
    }
}
