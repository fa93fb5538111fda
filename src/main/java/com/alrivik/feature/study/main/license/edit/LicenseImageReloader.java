/*
 * Rebuilds a license page image after a rotation, choosing between two routes by the crop switch
 * and by whether the page type has a filter config. One route runs the filter processing nodes;
 * the other runs a detect, correct and pipeline chain. Both run as a task named license_reload on
 * a newly built task manager and report success to the callback through FilterTaskCallback.
 * rotateLeft instead rotates the stored image files directly and rewrites the page's paths.
 */
package com.alrivik.feature.study.main.license.edit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.alrivik.brivanix.utils.BitmapLoader;

import camera.paper.PaperBitmapLoader;

import app.cloud.request.ErrorHandlingNode;

import featureswitch.CropFeatureSwitch;

import paperprocess.ProcessParams;

import edit.smartdet.SmartDetResult;

import util.StringUtils2;

import app.result2.SmartCorrectNode;

public class LicenseImageReloader {

    public static void reloadWithRotation(
            Bitmap bitmap,
            int angle,
            float[] points,
            LicenseEditSession.LicenseImagePage page,
            ValueCallback<Boolean> callback,
            SmartDetResult smartDetResult) {
        // This route reads none of bitmap, points or smartDetResult; it reprocesses from the page
        // and its sourceInfo.
        if (CropFeatureSwitch.isEnabled() && LicenseFilterConfig.getFilterConfig(page.pageType) != null) {
            //清除各滤镜的路径
            for (int type : LicenseFilterConfig.getFilterIds()) {
                page.setPath(type, null);
                page.setAltPath(type, null);
            }
            // The angle goes both onto the page and into the config, and auto crop and auto
            // enhance are switched off in that config.
            page.setRotation(angle);
            ProcessParams.Config config = new ProcessParams.Config();
            config.autoCrop = false;
            config.rotation = angle;
            config.autoEnhance = false;
            config.sourceInfo = page.sourceInfo;
            // RemoveUpCacheNode ends the chain, caching the result and writing it as the page-type
            // path.
            ProcessChain chain = ProcessChain.of(page, LicenseEditSession.LicenseImagePage.class)
                    .thenChain(LicenseCardProcessFactory.createProcessNode(LicenseFilterConfig.getFilterConfig(page.pageType), config))
                    .then(new ErrorHandlingNode<>())
                    .then(new RemoveUpCacheNode(page.pageType));
            PaperNodeTask nodeTask = new PaperNodeTask(chain)
                    .setTaskName("license_reload")
                    .setBizName("license");
            PaperTaskManager manager = new PaperTaskManager.PaperTaskBuilder<>().build();
            nodeTask.addListener(new FilterTaskCallback(callback));
            manager.execute(page, nodeTask);
        } else {
            // DetectBitmapFunction rotates the bitmap itself only when smartDetResult is null, and
            // SmartCorrectNode gets the angle only when it is not, so the angle is applied once
            // either way.
            ProcessChain chain = ProcessChain.of(page, LicenseEditSession.LicenseImagePage.class)
                    .thenMap("license_rotate_bitmap", new DetectBitmapFunction(smartDetResult, angle, bitmap, points))
                    .then(new SmartCorrectNode<>().setDetectConfig(page.detectConfig).setRotation(smartDetResult == null ? 0 : angle))
                    .thenCreate(new LicensePipelineFactory(page));
            PaperNodeTask nodeTask = new PaperNodeTask(chain)
                    .setTaskName("license_reload")
                    .setBizName("license");
            PaperTaskManager manager = new PaperTaskManager.PaperTaskBuilder<>().build();
            nodeTask.addListener(new FilterTaskCallback(callback));
            manager.execute(page, nodeTask);
        }
    }

    public static void rotateLeft(LicenseEditSession.LicenseImagePage page) {
        int step = 90;
        // Stores the new angle as ((r + 270) % 360) - 360, so 0 becomes -90, then -180, -270 and
        // -360. Java's remainder keeps the sign of a negative sum.
        page.setRotation(((page.getRotation() + 270) % 360) - 360);
        if (CropFeatureSwitch.isEnabled()) {
            // Read before the loop below clears the filter paths, which may include this one.
            String originPath = page.getPath(page.pageType);
            //清除各滤镜的路径
            for (int type : LicenseFilterConfig.getFilterIds()) {
                page.setPath(type, null);
                page.setAltPath(type, null);
            }
            String newPath = rotateImageFile(originPath, step);
            page.setPath(page.pageType, newPath);
        } else {
            // Both paths are read before clearPaths wipes them.
            String originalPath = page.getPath(1);
            String enhancePath = page.getPath(page.pageType);
            page.clearPaths();

            String newPath = rotateImageFile(originalPath, step);
            page.setPath(1, newPath);
            // When both slots named the same file, that file is rotated once and only slot 1 gets
            // the result.
            if (!StringUtils2.isEqual(originalPath, enhancePath)) {
                enhancePath = rotateImageFile(enhancePath, step);
                page.setPath(page.pageType, enhancePath);
            }
        }
    }

    private static String rotateImageFile(String filePath, int angle) {
        //做旋转
        Bitmap srcBitmap = PaperBitmapLoader.loadBitmapFromCache(filePath, 4000L, false);
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        Matrix matrix = new Matrix();
        // The negative angle gives a left turn for the step of 90 used here.
        matrix.postRotate(-angle);
        matrix.postScale(w / (1.0f * h), h / (1.0f * w));
        Bitmap rotBitmap = BitmapFactoryUtils.createBitmap(srcBitmap, 0, 0, w, h, matrix, false);
        return BitmapLoader.saveBitmap(rotBitmap, 1.0f).getPath();
    }
}
