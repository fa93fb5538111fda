/*
 * Maps an export source to the login-source value used for statistics: certificate exports report
 * as camera selfie, paper scans as document scanning, and every other source, including null, as
 * OTHERS.
 */
package app.exportui;

import android.annotation.SuppressLint;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.main.export.IExportManager;

@SuppressLint("ViewConstructor")
public class ExportStatMapper {

    public static AccountDefine.LoginSource getStatType(IExportManager.ExportSource source) {
        AccountDefine.LoginSource loginSource = AccountDefine.LoginSource.OTHERS;
        if (source == IExportManager.ExportSource.CERTIFICATE) {
            loginSource = AccountDefine.LoginSource.CAMERA_SELFIE;
        } else if (source == IExportManager.ExportSource.PAPER_SCAN) {
            loginSource = AccountDefine.LoginSource.CAMERA_SCANDOCUMENT;
        }
        return loginSource;
    }
}
