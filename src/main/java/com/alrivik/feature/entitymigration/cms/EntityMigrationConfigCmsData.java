package com.alrivik.feature.entitymigration.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS entry of "cms_subject_migration_config": how often, in hours, the migration state is asked
 * for again.
 */
@Keep
public class EntityMigrationConfigCmsData extends BaseCMSBizData {

    public int requestInterval;
}
