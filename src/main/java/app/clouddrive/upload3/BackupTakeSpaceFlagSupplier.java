package app.clouddrive.upload3;

import kotlin.jvm.functions.Function0;

import cms.CmsConfig;

/** Reads the cloud_alvania_backup_take_space switch, defaulting to true. */
public final class BackupTakeSpaceFlagSupplier implements Function0 {
    @Override
    public final Object invoke() {
        // Function0 returns Object, so the config boolean is returned boxed.
        return CmsConfig.getBoolean("cloud_alvania_backup_take_space", true);
    }
}
