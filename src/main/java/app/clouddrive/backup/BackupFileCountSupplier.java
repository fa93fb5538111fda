/*
 * Reads "backup_file_count" from the first item of the first entry in the CMS JSON array config
 * and returns it as a boxed int. A missing array, entry or item, or any throwable, yields the
 * default of 1.
 */
package app.clouddrive.backup;

import kotlin.Result;
import kotlin.jvm.functions.Function0;

import cms.CmsConfig;

public final class BackupFileCountSupplier implements Function0 {
    @Override
    public final Object invoke() {
        int defaultBackupFileCount = 1;
        Object result;

        try {
            org.json.JSONArray jsonArray = CmsConfig.getJsonArray(true, "cms_cloud_app_grade_guide_config");
            Integer tmpInt = null;
            if (jsonArray != null) {
                org.json.JSONObject obj = jsonArray.optJSONObject(0);
                if (obj != null) {
                    org.json.JSONArray items = obj.optJSONArray("items");
                    if (items != null) {
                        org.json.JSONObject firstItem = items.optJSONObject(0);
                        if (firstItem != null) {
                            // optInt also falls back to 1 when the key is absent or not numeric.
                            tmpInt = firstItem.optInt("backup_file_count", defaultBackupFileCount);
                        }
                    }
                }
            }
            result = tmpInt;
        } catch (Throwable th) {
            result = kotlin.ResultKt.createFailure(th);
        }

        // A captured failure becomes null here, which sends the return to the default.
        Object obj2 = (result instanceof Result.Failure) ? null : result;
        Integer tmpInt2 = (Integer) obj2;
        return tmpInt2 != null ? tmpInt2.intValue() : defaultBackupFileCount;
    }
}
