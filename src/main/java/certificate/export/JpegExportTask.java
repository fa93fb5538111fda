/*
 * Runnable that copies already rendered images into the export folder as JPEG files and reports
 * through an ExportCallback. filePaths and exportParams are paired by index: each existing source
 * is copied under a name built from its ExportParam and the SizeInfo, made unique in the folder,
 * and announced through ScreenUtilHelper.sendBroadcast. The callback then receives either the
 * copied paths or one error.
 */
package certificate.export;

import android.util.Log;

import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ScreenUtilHelper;
import com.alrivik.feature.study.edit.export.PhotoExportUtils;
import com.alrivik.feature.study.main.certificate.model.ExportParam;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.study.main.export.ExportCallback;

import appcontext.AppContextHolder;
import app.files.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class JpegExportTask
    implements Runnable
{
    public final ExportCallback callback;
    public final List exportParams;
    public final List filePaths;
    public final SizeInfo sizeInfo;

    public JpegExportTask(List list, List list1, SizeInfo sizeinfo, ExportCallback exportcallback)
    {
        filePaths = list;
        exportParams = list1;
        sizeInfo = sizeinfo;
        callback = exportcallback;
    }

    @Override
    public final void run()
    {
        ArrayList arraylist = new ArrayList();
        boolean flag = true;
        // Only indices present in both lists are used; with 3 paths and 2 params, the third path
        // is never looked at.
        for (int j = 0; j < filePaths.size() && j < exportParams.size(); j++)
        {
            String s = (String)filePaths.get(j);
            // A missing source file is skipped without counting as a failure.
            if (FileUtils2.isPathExists(s))
            {
                String s1 = ((ExportParam)exportParams.get(j)).buildFileName(sizeInfo);
                File folder = PhotoExportUtils.getSaveFolder();
                // The ".jpg" suffix is added before uniqueFileName, so the name it checks in the
                // folder is the full file name.
                s1 = PhotoExportUtils.uniqueFileName(folder.getAbsolutePath(), s1 + ".jpg");
                String s2 = FileUtils2.joinPathWithSeparator(folder.getAbsolutePath(), s1);
                try
                {
                    FileUtils2.copyFile(new File(s), new File(s2));
                    arraylist.add(s2);
                    ScreenUtilHelper.INSTANCE.sendBroadcast(AppContextHolder.getAppContext(), s2);
                    ULog.i("ALTask", "save image : " + s2);
                }
                catch (Exception exception)
                {
                    ULog.i("ALTask", "exportJPEG error: " + Log.getStackTraceString(exception));
                    // A failed copy does not stop the loop; later files are still copied.
                    flag = false;
                }
            }
        }
        ExportCallback exportCallback = callback;
        // One failed copy is enough for onError(2, ...), and files copied around it stay in the
        // folder without being reported.
        if (flag)
        {
            // If nothing was copied, an empty array is returned.
            exportCallback.onSuccess((String[])arraylist.toArray(new String[0]), null);
        } else
        {
            exportCallback.onError(2, "export_jpeg_error");
        }
    }
}
