/*
 * Copies the JPEG files of a source folder into a freshly emptied target folder, numbering each
 * copy and writing that number into its EXIF data under an index key. Results go to the
 * ImportCallback: a failed ExportResult for an empty path or a source folder with no entries,
 * otherwise one progress call per copied file and a success result with the copies in order. A
 * folder whose entries include no JPEG still succeeds, with an empty list.
 */
package app.exportflow;

import android.text.TextUtils;

import app.files.FileUtils2;
import app.scan.process.ExifTagStore;

import importer.ImportManager;
import app.cms3.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageImporter {

    public void importImages(String fromFolderPath, String toFolderPath, ImportManager.ImportCallback importCallback) {
        // Checked before anything on disk is touched, so bad arguments leave the target folder as
        // it was.
        if (TextUtils.isEmpty(fromFolderPath) || TextUtils.isEmpty(toFolderPath)) {
            ExportResult exportResult = new ExportResult(false, "error param");
            importCallback.onImportResult(exportResult);
            return;
        }

        //初始化待处理的图片路径
        File sourceDirectory = new File(fromFolderPath);
        File importDirectory = new File(toFolderPath);

        //重置当前文件夹下的所有结构
        FileUtils2.deleteRecursively(importDirectory);
        FileUtils2.makeDirs(importDirectory.getAbsolutePath());

        File[] sourceFolder = sourceDirectory.listFiles();
        // listFiles returns null when the path is not a readable directory.
        if (sourceFolder == null || sourceFolder.length == 0) {
            ExportResult exportResult = new ExportResult(false, "not exist input files in dir:" + sourceDirectory.getAbsolutePath());
            importCallback.onImportResult(exportResult);
            return;
        }

        //开始执行导入
        int completedCount = 0;
        List<File> jpegFiles = new ArrayList<>();
        for (File candidate : sourceFolder) {
            // The suffix test ignores case and requires the dot, so "a.JPG" passes.
            if (isJpeg(candidate)) {
                //筛选能处理的文件
                jpegFiles.add(candidate);
            }
        }
        int totalCount = jpegFiles.size();
        List<File> resultFileList = new ArrayList<>();
        for (File sourceFile : jpegFiles) {
            // The counter prefix keeps names unique; e.g. the third JPEG, photo.jpg, becomes
            // 2_photo.jpg.
            String importFileName = completedCount + "_" + sourceFile.getName();
            File importFile = new File(importDirectory, importFileName);
            // 复制文件
            FileUtils.copyFile(sourceFile, importFile);

            ExifTagStore exifTagStore = new ExifTagStore();
            // 加入个序号
            exifTagStore.putAttribute("index", String.valueOf(completedCount));
            // The index is written into the copy, not into the source file.
            exifTagStore.saveToExif(importFile.getPath());

            resultFileList.add(importFile);
            completedCount++;
            // Total is the count of JPEG entries only.
            importCallback.onProgress(completedCount, totalCount, null);
        }

        ExportResult importResult = new ExportResult(true, "success");
        importResult.files = resultFileList;
        importCallback.onImportResult(importResult);
    }

    /**
     * Lower-cases with Locale.ROOT so the suffix test does not depend on the device language.
     */
    private static boolean isJpeg(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".jpg") || name.endsWith(".jpeg");
    }
}
