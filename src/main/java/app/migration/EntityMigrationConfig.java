/*
 * Lazily loads one migration config entry from CMS and keeps it current. The first call to
 * getConfig, getRequestInterval or ensureLoaded reads the key, keeps the first item of its list
 * and registers this singleton as a listener. Later pushes through onMultiDataChanged replace the
 * stored item.
 */
package app.migration;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.entitymigration.cms.EntityMigrationConfigCmsData;

public class EntityMigrationConfig implements MultiDataConfigListener<EntityMigrationConfigCmsData> {
   private volatile EntityMigrationConfigCmsData config;
   /**
    * Guarded by ensureLoaded's lock. It is set even when CMS returned nothing, so a missing config
    * is not fetched again and has to wait for a listener push.
    */
   private boolean loaded = false;

   private EntityMigrationConfig() {
   }

   public static EntityMigrationConfig getInstance() {
      return EntityMigrationConfig.InstanceHolder.instance;
   }

   public EntityMigrationConfigCmsData getConfig() {
      this.ensureLoaded();
      return this.config;
   }

   public int getRequestInterval() {
      this.ensureLoaded();
      // Falls back to 1 when no config has loaded or the value is zero or negative; for example,
      // requestInterval 0 gives 1 and 5 gives 5.
      return this.config == null ? 1 : (this.config.requestInterval > 0 ? this.config.requestInterval : 1);
   }

   public synchronized void ensureLoaded() {
      if (!this.loaded) {
         CMSData cmsData = CMSService.getInstance()
            .getMultiDataConfig("cms_subject_migration_config", EntityMigrationConfigCmsData.class);
         if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            this.config = (EntityMigrationConfigCmsData) cmsData.getBizDataList().get(0);
         }

         CMSService.getInstance().addMultiDataConfigListener("cms_subject_migration_config", false, this);
         this.loaded = true;
      }
   }

   @Override
   public void onMultiDataChanged(String configKey, CMSMultiData<EntityMigrationConfigCmsData> cmsData, boolean isAbnormal) {
      // A null or empty push keeps the previous config rather than clearing it.
      if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
         this.config = cmsData.getBizDataList().get(0);
      }
   }

   private static class InstanceHolder {
      static EntityMigrationConfig instance = new EntityMigrationConfig();
   }
}
