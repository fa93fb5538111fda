/*
 * Supplies the backup file count as a Kotlin Function0. It reads backup_file_count from the first
 * item of the first entry in the cms_cloud_app_grade_guide_config CMS array and falls back to 1.
 */
package cloud.alvania.backup;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

import cms.CmsConfig;

/**
 * 提供备份文件数的配置
 */
public final class BackupFileCountProvider implements Function0<Integer> {
    
    @Override
    public Integer invoke() {
        Object result;
        try {
            JSONArray configArray = CmsConfig.getConfigArray(true, "cms_cloud_app_grade_guide_config");
            Integer value = null;
            
            // If the array, the root object, items or the first item is missing, value stays null,
            // and that ends as 1.
            if (configArray != null) {
                JSONObject rootObj = configArray.optJSONObject(0);
                if (rootObj != null) {
                    JSONArray itemsArray = rootObj.optJSONArray("items");
                    if (itemsArray != null) {
                        JSONObject itemObj = itemsArray.optJSONObject(0);
                        if (itemObj != null) {
                            // A missing or non-numeric key gives 1. An explicit number such as 0
                            // is returned as it is.
                            value = itemObj.optInt("backup_file_count", 1);
                        }
                    }
                }
            }
            result = value;
        } catch (Throwable t) {
            // Any Throwable, including one from CmsConfig, becomes a Kotlin Result.Failure, which
            // the lines below turn into the default.
            result = ResultKt.createFailure(t);
        }
        
        // A failure and a null value both end as 1.
        Object finalResult = (result instanceof Result.Failure) ? null : result;
        return finalResult != null ? (Integer) finalResult : 1;
    }
}
