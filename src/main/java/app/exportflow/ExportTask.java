/*
 * Runs an export: it empties and recreates the export folder, tracks every page's future for
 * progress, and after all futures finish, copies each page's enhanced image into the folder under
 * a hash-based name. The copies go to the ExportRequest keyed by page id, the request validates
 * them, and the listener gets onFinish with success or the validation message. Progress is
 * reported in two phases: through ExportProgressCallback while the futures run, then once per page
 * during copying.
 */
package app.exportflow;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.util.concurrent.Futures;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.edit.config.ImageCache;
import app.exportmodel.ExportRequest;
import app.exportmodel.SplitOutcome;
import app.filetype.FileHashUtils;
import app.files.FileUtils2;
import util.Logger2;
import app.progress.FutureProgressTracker;
import result.control.PaperResultFacade;
import app.cms3.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ExportTask implements ExportCallbacks {

    private final PaperResultFacade paperResultFacade;
    private final String exportFolder;

    public ExportTask(PaperResultFacade paperResultFacade, String exportFolder) {
        this.paperResultFacade = paperResultFacade;
        this.exportFolder = exportFolder;
    }

    @SuppressLint("RestrictedApi")
    public void export(ExportRequest exportRequest, ProgressListener progressListener) {
        paperResultFacade.getPageStatesFiltered(true);

        //清空所有文件
        try {
            // A failed delete is only logged so the export goes on; makeDirs below recreates the
            // folder either way.
            File file = new File(exportFolder);
            FileUtils2.deleteDirectory(file);
        } catch (Exception e) {
            Logger2.error("", e);
        }
        FileUtils2.makeDirs(exportFolder);

        //键为页面，值为对应的任务
        LinkedHashMap pageTaskMap = paperResultFacade.getPageStateMap();
        // Keys and values are copied in the LinkedHashMap's own order, so pageKeyList and
        // pageTasks line up index by index.
        List<PaperResultPage> pageKeyList = new ArrayList(pageTaskMap.keySet());
        List pageTasks = new ArrayList<>(pageTaskMap.values());

        FutureProgressTracker.track(pageTasks, new ExportProgressCallback(progressListener));

        // The lambda runs on ThreadManager's executor once every task has completed, whether it
        // succeeded or failed; the futures' results are not read here, only each page's enhanced
        // image.
        Futures.whenAllComplete(pageTasks).run(() -> {
            //任务结果
            LinkedHashMap<String, File> exportFileMap = new LinkedHashMap<>();

            //逐个过滤要导出的任务结果
            int index = 0;
            for (PaperResultPage paperResultPage : pageKeyList) {
                // The source files must hold an entry for every page that has an enhanced image,
                // since that file's hash and extension name the copy.
                File file = exportRequest.getSourceFiles().get(paperResultPage.getId());
                ImageCache.CropInfo enhancedImage = paperResultPage.getEnhancedImage();
                String resultImagePath = null;

                //如果是编辑后的结果图，复制到导出文件夹
                if (enhancedImage != null) {
                    String sourcePath = enhancedImage.getSourcePath();
                    // The copy is read from the cache path derived from the enhanced image's
                    // source path, not from the source path itself.
                    String targetFile = CyleRioHelper.getCacheFilePath(sourcePath);

                    //复制一次图片
                    String md5 = FileHashUtils.getHash(file) + "_" + index + "_result";
                    // For a source with hash h, index 3 and extension jpg, the name is
                    // h_3_result.jpg; the index keeps names distinct when two pages share one
                    // source file.
                    String extension = FileHashUtils.getExtension(file.getName());
                    String fileName = md5 + "." + extension;
                    File exportFile = new File(exportFolder, fileName);
                    FileUtils.copyFile(new File(targetFile), exportFile);

                    // A zero-size copy is only logged; its path is still recorded, so validation
                    // still sees that page.
                    if (FileUtils2.getFileSize(exportFile.getAbsolutePath()) == 0) {
                        Log.e("jdoe" , exportFile.getAbsolutePath() + " file not exist -- origin " + FileUtils2.getFileSize(targetFile) + "   " + targetFile);
                    }
                    resultImagePath = exportFile.getAbsolutePath();
                }

                //添加到任务结果列表
                if (!TextUtils.isEmpty(resultImagePath)) {
                    exportFileMap.put(paperResultPage.getId(), new File(resultImagePath));
                }
                index++;

                // Reports pages checked against all pages, e.g. 3 of 10 after the third page.
                progressListener.onProgress(index, pageKeyList.size(), ResourceUtil.getString(R.string.sk_export_checking), null);
            }
            // The map is handed over before validate runs, so the check sees the copied files.
            exportRequest.setResultFiles(exportFileMap);

            //获取检查结果，为空表示成功
            SplitOutcome splitOutcome = exportRequest.validate();
            if (splitOutcome == null) {
                progressListener.onFinish(true, "success");
            } else {
                progressListener.onFinish(false, splitOutcome.getMessage());
            }
        }, ThreadManager.getExecutor());
    }

}
