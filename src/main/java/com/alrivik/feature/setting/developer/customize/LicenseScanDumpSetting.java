/*
 * Debug switch backed by the "dev_dump_license_scan_bitmap" flag in SettingFlags, default false.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.model.SettingFlags;

class LicenseScanDumpSetting implements devhandler.BooleanValueAccessor {
    @Override
    public Object getValue() {
        return SettingFlags.getBoolean("dev_dump_license_scan_bitmap", false);
    }

    @Override
    public void setValue(Object value) {
        Boolean dump = (Boolean) value;
        // The boxed value is passed through as is, without a null check.
        SettingFlags.setBoolean("dev_dump_license_scan_bitmap", dump);
    }

    public LicenseScanDumpSetting() {}
}
