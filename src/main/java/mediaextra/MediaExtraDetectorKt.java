/*
 * Works out a media extra type code for a file path and returns 1 as the fallback. A CMS switch
 * can turn detection off. When the file store has a nonzero type for the path, that stored type is
 * returned. Otherwise the type comes from MediaTypeDetector and is written back in the background
 * for a path that has a record. Also reports a device level string based on brand and ROM checks.
 */
package mediaextra;

import android.os.Build;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.clouddrive.mediaextra.MediaExtraTypeCMSBean;
import com.alrivik.files.util.FileThreadManager;
import com.ucweb.common.util.SystemUtil;

import filemodel.BackupDeviceModel;
import filestore.FileQueryHelper;
import filestore.FileUpdateQuery;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import util.StringUtils2;

public final class MediaExtraDetectorKt {
    @JvmStatic
    public static final int getMediaExtraType(@Nullable String str) {
        // A null or empty path returns 1 before any config or database lookup.
        if (str == null || str.length() == 0) {
            return 1;
        }
        // Detection stays on unless the first config entry disables it, so a missing config, an
        // empty list, a null entry or any thrown error leaves it enabled.
        boolean enabled = true;
        try {
            CMSData dataConfig = CMSService.getInstance().getDataConfig("media_extra_type_cms_config", MediaExtraTypeCMSBean.class);
            if (dataConfig != null) {
                List bizDataList = dataConfig.getBizDataList();
                if (bizDataList != null) {
                    MediaExtraTypeCMSBean mediaExtraTypeCMSBean = (MediaExtraTypeCMSBean) CollectionsKt.firstOrNull(bizDataList);
                    if (mediaExtraTypeCMSBean != null) {
                        enabled = mediaExtraTypeCMSBean.getEnable();
                    }
                }
            }
        } catch (Throwable ignored) {
            // config unavailable: keep the feature enabled
        }
        if (!enabled) {
            return 1;
        }
        try {
            BackupDeviceModel record = FileQueryHelper.queryByPath(str);
            if (record == null) {
                // A path with no record is detected but not stored, so it is detected again on
                // every call.
                return MediaTypeDetector.detectType(str);
            }
            int storedType = record.getMediaExtraType();
            // A nonzero stored value counts as the cached result, while 0 means the type has not
            // been detected yet.
            if (storedType != 0) {
                return storedType;
            }
            int detectType = MediaTypeDetector.detectType(str);
            HashMap hashMap = new HashMap(1);
            hashMap.put("MEDIA_EXTRA_TYPE", String.valueOf(detectType));
            // Posts an update of MEDIA_EXTRA_TYPE for rows whose FILE_PATH matches on
            // FileThreadManager queue 3, and returns the detected value without waiting for that
            // write.
            FileThreadManager.postTask(3, new FileUpdateQuery(hashMap, "FILE_PATH = ?", new String[]{str}, null));
            return detectType;
        } catch (Throwable e) {
            e.getLocalizedMessage();
            // Any error from the query or from detection gives the fallback 1.
            return 1;
        }
    }

    @JvmStatic
    @NotNull
    public static final String getDeviceLevel() {
        // Returns "2" if any of the three checks holds, with the brand compared to "iqoo" ignoring
        // case, and "1" otherwise.
        return (SystemUtil.isSpecialBrand() || StringUtils2.equalsIgnoreCase("iqoo", Build.BRAND) || SystemUtil.isSpecialRom()) ? "2" : "1";
    }
}
