/*
 * Developer dialog that reads a directory and a quality value, saves both to SettingFlags, and
 * collects the image files under that directory. For each file it queues a chain that goes from
 * the path to an optional JPEG recompression, then to an upload, then to recording the returned
 * URL in a shared map. The task manager runs with concurrency 1. onNodeFinished ANDs each reported
 * outcome into a shared one-element flag and moves the progress bar on the UI thread. When the
 * whole run ends, writeResultFile runs on the main executor, writes the URLs grouped by
 * subdirectory to result.txt in the chosen directory, and shows a toast with the overall outcome.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.BitmapLoader;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import logging.Logger2;
import bitmap.BitmapDecoder;
import dimen.DimenUtils;
import executor.ExecutorHolder;
import fileutil.FileSizeFormatter;
import paper.PaperCreateParams;
import util.StringUtils2;
import app.image.request.ImageLoader;
import idgen.ViewIdGenerator;

class OSSUploadDialog extends BaseProDialog {
    /**
     * The ids are static, so they are generated once and shared by every instance of this dialog.
     */
    private static final int QUALITY_INPUT_ID = ViewIdGenerator.generateId();
    private static final int DIR_INPUT_ID = ViewIdGenerator.generateId();
    /**
     * Built once per dialog with concurrency 1. Each yes press adds one task per file to this same
     * manager.
     */
    private PaperTaskManager<PaperCreateParams> taskManager;
    private ProgressBar progressBar;

    public OSSUploadDialog(Context context) {
        super(context);
        addNewRow().addTitle(ResourceUtil.getString(R.string.OSSUploadDialog_d8bb0150));
        DialogCommandTarget target = addNewRow();
        target.addEditText(DIR_INPUT_ID, ResourceUtil.getString(R.string.OSSUploadDialog_8e1ebd07), true);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addNewRow().addView((View) progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(20.0f)));
        AbsProDialog.DialogEditext editText = (AbsProDialog.DialogEditext) findViewById(DIR_INPUT_ID);
        editText.setText(SettingFlags.getString("camera_dev_oss_upload_dir", "/sdcard/ossupload"));
        DialogCommandTarget target2 = addNewRow();
        target2.addEditText(QUALITY_INPUT_ID, ResourceUtil.getString(R.string.OSSUploadDialog_29373dd1), true);
        AbsProDialog.DialogEditext text2 = (AbsProDialog.DialogEditext) findViewById(QUALITY_INPUT_ID);
        // The stored quality, 88 by default, is turned into text for the input.
        text2.setText("" + SettingFlags.getInt("camera_dev_test_save_photo_quality", 88));
        addNewRow().addYesNoButton();
        taskManager = new PaperTaskManager.Builder<PaperCreateParams>().setConcurrency(1).build();

    }

    /**
     * The plain & keeps the flag false once any outcome is false. For example, true & false gives
     * false, and later successes cannot restore it. The progress update is posted to the bar, so
     * it reaches the UI thread even when this is called from a worker thread.
     */
    public static void onNodeFinished(OSSUploadDialog dialog, boolean[] result, boolean success, IProcessNode node) {
        result[0] = success & result[0];
        dialog.progressBar.post(() -> {
            ProgressBar bar = dialog.progressBar;
            bar.setProgress(bar.getProgress() + 1);
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v instanceof CheckBox) {
            CheckBox cb = (CheckBox) v;
            cb.toggle();
        } else {
            if (v.getId() == DialogCommandTarget.YES_BUTTON_ID) {
                AbsProDialog.DialogEditext editText = (AbsProDialog.DialogEditext) findViewById(DIR_INPUT_ID);
                String path = editText.getText().toString();
                SettingFlags.setString("camera_dev_oss_upload_dir", path);
                AbsProDialog.DialogEditext text2 = (AbsProDialog.DialogEditext) findViewById(QUALITY_INPUT_ID);
                // 100 is passed as the fallback value, and CompressNode treats quality 100 as
                // "upload the original file unchanged".
                int quality = StringUtils2.parseInt(text2.getText().toString(), 100);
                SettingFlags.setInt("camera_dev_test_save_photo_quality", quality);
                List<File> list = FileSizeFormatter.listFiles(new File(path), null, true);
                Iterator<File> iterator = list.iterator();
                while (iterator.hasNext()) {
                    File f = iterator.next();
                    // Keeps only existing regular files whose names end in jpg, jpeg or png. The
                    // check is case-sensitive, so photo.JPG is dropped.
                    if (!f.exists() || !f.isFile() || (!f.getName().endsWith("jpg") && !f.getName().endsWith("jpeg") && !f.getName().endsWith("png"))) {
                        iterator.remove();
                    }
                }
                // The sorted order is the order in which tasks are added, and with concurrency 1
                // that is the order they are queued to run.
                Collections.sort(list, new FileComparator());
                Iterator<File> iterator2 = list.iterator();
                while (iterator2.hasNext()) {
                    File f = iterator2.next();
                }
                // One progress step per file, reset to 0 on every press.
                progressBar.setMax(list.size());
                progressBar.setProgress(0);
                // One-element array so that listeners and the final lambda can share and update
                // the overall flag. It starts true, so a directory with no images still reports
                // success.
                boolean[] result = new boolean[]{true};
                // Maps each source file to its upload URL. It is handed to each chain's
                // UploadUrlCollector and later read by writeResultFile.
                LinkedHashMap<File, String> resultMap = new LinkedHashMap<File, String>();
                for (File f : list) {
                    PaperCreateParams paperCreateParams = new PaperCreateParams();
                    // CompressNode casts its input to String, so the first node must output the
                    // file path.
                    ProcessChain paperObject = ProcessChain.start(new FilePathNode(this, "getPath", f));
                    CompressNode node1 = new CompressNode("dev_compress");
                    node1.setQuality(quality);
                    paperObject = paperObject.then(node1).then(new UploadNode("dev_upload")).map("result", new UploadUrlCollector(resultMap, f));
                    PaperNodeTask paperNodeTask = new PaperNodeTask(paperObject);
                    paperNodeTask.addListener(new ProcessResultListener(this, result));
                    taskManager.addTask(paperCreateParams, paperNodeTask);
                }
                // The listener runs on the main executor once all tasks are done, which
                // writeResultFile needs because it shows a Toast.
                taskManager.execute().addListener(() -> writeResultFile(result, resultMap, path), ExecutorHolder.main());
            }
        }
    }

    /**
     * A plain toggle row with the same indicator-plus-label layout as the camera dialog's box, but
     * without any change listener. Only toggle changes its state.
     */
    private static class CheckBox extends LinearLayout {
        private final View indicator;
        private boolean checked;

        public CheckBox(Context context, int id, String text, boolean checked) {
            super(context);
            this.checked = checked;
            LinearLayout.LayoutParams SelfParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout boxLayout = new LinearLayout(context);
            boxLayout.setOrientation(LinearLayout.HORIZONTAL);
            indicator = new View(context);
            LinearLayout.LayoutParams indicatorLp = new LinearLayout.LayoutParams((int) ResourceUtil.getDimension(R.dimen.dialog_selection_box_width), (int) ResourceUtil.getDimension(R.dimen.dialog_selection_box_width));
            indicatorLp.setMargins((int) ResourceUtil.getDimension(R.dimen.dialog_selection_box_margin_left), 0, (int) ResourceUtil.getDimension(R.dimen.dialog_selection_box_margin_right), 0);
            if (this.checked) {
                indicator.setBackground(ResourceUtil.getDrawable("setting_item_checkbox_on.svg"));
            } else {
                indicator.setBackground(ResourceUtil.getDrawable("setting_item_checkbox_off.svg"));
            }
            boxLayout.addView((View) indicator, (ViewGroup.LayoutParams) indicatorLp);
            TextView label = new TextView(context);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelParams.gravity = Gravity.CENTER;
            label.setSingleLine();
            label.setText(text);
            label.setTextColor(ResourceUtil.getColor("dialog_content_color"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.common_dialog_small_text_size));
            boxLayout.addView(label, labelParams);
            addView(boxLayout, SelfParams);
            setId(id);
            setOnClickListener(v -> this.toggle());
        }

        public void toggle() {
            checked = !checked;
            if (this.checked) {
                this.indicator.setBackground(ResourceUtil.getDrawable("setting_item_checkbox_on.svg"));
            } else {
                this.indicator.setBackground(ResourceUtil.getDrawable("setting_item_checkbox_off.svg"));
            }
        }

        public boolean isChecked() {
            return this.checked;
        }
    }

    /**
     * Output of UploadNode, carrying the URL returned by the upload.
     */
    static final class UploadResult {
        public String url;
    }

    /**
     * Passed from CompressNode to UploadNode: filePath is the local file to send, and remoteName
     * is the flattened name to upload it under.
     */
    private final static class UploadItem {
        public String filePath;
        public String remoteName;
    }

    /**
     * Turns a path into an UploadItem. It builds the remote name from the grandparent and parent
     * directory names plus the file name, and writes a recompressed JPEG copy unless quality is
     * 100.
     */
    private static class CompressNode<Global> extends IProcessNode {
        private int quality;

        public CompressNode(String name) {
            super(name);
        }

        public CompressNode<Global> setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        @Override
        protected void processInner(@NonNull IProcessNode.NodeContext taskNode, Object input, @NonNull IProcessNode.ResultCallback outputCallback) {
            // The input must be a String path. Any other type throws ClassCastException.
            String filePath = (String) input;
            UploadItem item = new UploadItem();
            File file = new File(filePath);
            String name = file.getName().replace(" ", "");
            String parentDirName1 = "";
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                File nextParentFile = parentFile.getParentFile();
                if (nextParentFile != null) {
                    String parentDirNa2 = parentFile.getName().replace(" ", "");
                    // For example, /sdcard/ossupload/a b/c.jpg gives "ossupload-ab", and below the
                    // file name is appended with no separator, giving "ossupload-abc.jpg".
                    parentDirName1 = nextParentFile.getName().replace(" ", "") + "-" + parentDirNa2;

                } else {
                    // A file directly under a root whose parent has no parent ends up with the
                    // parent's name, which is empty for "/", so only the file name is used.
                    parentDirName1 = parentFile.getName().replace(" ", "");
                }

            }
            item.remoteName = parentDirName1 + name;
            if (quality == 100) {
                item.filePath = filePath;
            } else {
                Bitmap bitmap = BitmapLoader.load(filePath, -1L, null, 0, false, null);
                // Quality is scaled to a fraction, for example 88 becomes 0.88.
                byte[] bytes = BitmapDecoder.compress(bitmap, (float) (quality) / 100f, true);
                File toFile = new File(filePath);
                TempImageSaver saver = TempImageSaver.getInstance("common");
                // The compressed copy goes to a new .jpg path from the "common" TempImageSaver.
                // The source file is only read.
                String path = saver.createPath(toFile.getName(), ".jpg");
                try {
                    FileSizeFormatter.writeBytes(new File(path), bytes, false);
                } catch (Exception e) {
                    Logger2.error("", e);
                    // A write failure ends this node with failure and null output, so no upload
                    // happens for this file.
                    outputCallback.onResult(false, taskNode, (Object) null);
                    return;
                }
                item.filePath = path;
            }
            outputCallback.onResult(true, taskNode, item);

        }
    }

    /**
     * Uploads an UploadItem's local file under its remote name and outputs the returned URL as an
     * UploadResult.
     */
    private static class UploadNode<Global> extends IProcessNode {
        public UploadNode(String name) {
            super(name);
        }

        @Override
        protected void processInner(@NonNull IProcessNode.NodeContext taskNode, Object input, @NonNull IProcessNode.ResultCallback outputCallback) {
            UploadItem item = (UploadItem) input;
            String localFile = item.filePath;
            String remoteName = item.remoteName;
            // An empty local path fails the node without trying an upload.
            if (StringUtils2.isEmpty(localFile)) {
                outputCallback.onResult(false, taskNode, (Object) null);
            } else {
                // The upload runs on the background executor. A result goes to onUploaded, and an
                // error goes to PaperUploadFailCallback.
                ImageLoader.upload(localFile, null, ThreadManager.getBackgroundExecutor(), remoteName).subscribe((result) -> {
                    onUploaded(outputCallback, taskNode, result);
                }, new PaperUploadFailCallback(outputCallback, taskNode));
            }
        }

        /**
         * An empty URL counts as a failure and sets mErrorMessage. A non-empty URL is also stored
         * in taskNode.legacyData before the node reports success.
         */
        private void onUploaded(IProcessNode.ResultCallback outputCallback, IProcessNode.NodeContext taskNode, String result) throws Exception {
            if (!TextUtils.isEmpty(result)) {
                taskNode.legacyData = result;
                UploadResult uploadResult = new UploadResult();
                uploadResult.url = result;
                outputCallback.onResult(true, taskNode, uploadResult);
            } else {
                mErrorMessage = "upload error, result or url = null";
                outputCallback.onResult(false, taskNode, (Object) null);
            }

        }
    }

    /**
     * Writes one line per map entry in insertion order. A heading line with the entry's parent
     * path, minus the chosen directory's absolute path, is written whenever it differs from the
     * previous entry's. For example, with /sdcard/ossupload and files in its subfolder a, the
     * output is "/a", url1, url2. Files directly in the chosen directory get an empty heading
     * line, because "" differs from the initial null. Headings repeat if one directory's entries
     * are not adjacent in the map.
     */
    private void writeResultFile(boolean[] result, LinkedHashMap<File, String> resultMap, String path) {
        boolean success = result[0];
        StringBuilder sb = new StringBuilder();
        String parentPath = new File(path).getAbsolutePath();
        String currentParentPath = null;
        for (Map.Entry<File, String> entry : resultMap.entrySet()) {
            File file = entry.getKey();
            String itemParentPath = file.getParent();
            if (itemParentPath != null) {
                itemParentPath = itemParentPath.replace(parentPath, "");
            }
            if (!TextUtils.equals(currentParentPath, itemParentPath)) {
                sb.append(itemParentPath);
                sb.append("\n");
                currentParentPath = itemParentPath;
            }
            sb.append(entry.getValue());
            sb.append("\n");
        }
        File outputFile = new File(path, "result.txt");
        // The old result.txt is deleted and recreated, so each run replaces the previous record.
        FileSizeFormatter.deleteFile(outputFile);
        FileSizeFormatter.createFile(outputFile.getAbsolutePath());
        try {
            FileSizeFormatter.writeString(outputFile, sb.toString());
            // &= true leaves the flag as it is, while a write failure makes the overall result
            // false even if every upload succeeded.
            success &= true;
        } catch (Exception e) {
            success &= false;
        }
        // The final flag, upload outcomes combined with the file write, picks between the success
        // and failure toasts, both of which point to result.txt.
        result[0] = success;
        if (result[0]) {
            Toast.makeText(mContext, "成功:记录于result.txt", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, "失败:记录于result.txt", Toast.LENGTH_LONG).show();
        }
    }
}
