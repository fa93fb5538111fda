/*
 * isShareType is true for the seven SHARE_ values listed and false for any other value, including
 * null; identity comparison is exact for enum constants.
 */
package app.exportui;

import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;

public class ExportResultTypes {

    public static boolean isShareType(ExportResultType exportResultType) {
        return exportResultType == ExportResultType.SHARE_QQ ||
                exportResultType == ExportResultType.SHARE_DING_TALK ||
                exportResultType == ExportResultType.SHARE_SMS ||
                exportResultType == ExportResultType.SHARE_WX ||
                exportResultType == ExportResultType.SHARE_MORE ||
                exportResultType == ExportResultType.SHARE_MINIPROGRAM ||
                exportResultType == ExportResultType.SHARE_LINK;
    }

}
