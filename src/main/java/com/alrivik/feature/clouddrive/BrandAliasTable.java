package com.alrivik.feature.clouddrive;

/**
 * The name the backup shows for this device: its market name where one is known, else its model
 * (as {@link CloudDriveDeviceUtils} works it out).
 */
public final class BrandAliasTable {

    public static final BrandAliasTable instance = new BrandAliasTable();

    private BrandAliasTable() {
    }

    public String getAlias() {
        return CloudDriveDeviceUtils.Companion.getDeviceModel();
    }

    public static String alias() {
        return instance.getAlias();
    }
}
