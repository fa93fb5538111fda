/*
 * Function0 that reads the CMS boolean "cloud_alvania_backup_take_space" afresh on each invoke,
 * passing true as the default.
 */
package clouddrive.upload2;

import kotlin.jvm.functions.Function0;

import cms.CmsConfig;

public final class TakeSpaceConfigSupplier implements Function0<Boolean> {
  public TakeSpaceConfigSupplier() {
    super();
  }

  @Override
  public Boolean invoke() {
    final String KEY_TAKE_SPACE_SWITCH = "cloud_alvania_backup_take_space";
    return CmsConfig.getBooleanConfig(KEY_TAKE_SPACE_SWITCH,true);
  }
}
