/*
 * Builds upload tasks for QR-code images, either a decoded album file or a raw camera frame in
 * RGBA or NV21 form, with extras saying whether and what was decoded. Each task is a ProcessChain
 * wrapped in a PaperNodeTask tagged "qr_code_collection", whose paper id names the source, and
 * submitted to a PaperTaskManager built with concurrency 1. Raw frames first pass through a
 * convert node that writes a compressed image file and hands it on as an image cache entry to the
 * "upload" node. Two CMS switches, read once on a worker thread when the manager is built, gate
 * file and frame uploads; both start false, so calls before they load are skipped.
 */
package com.alrivik.feature.study.main.qrcode;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.edit.task.process.ProcessNodeBuilder;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import app.files.FileUtils2;
import logging.Logger2;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import webcache.BitmapCompressor;

public class QRCodeUploadManager {
    private static transient ISurgeon $surgeonFlag;
    private boolean fileUploadEnabled;
    private boolean realtimeUploadEnabled;
    private final PaperTaskManager<algorithm.AlgorithmResult2> taskManager;

    /**
     * Both switches start off; the worker below sets them later, and only "1" turns either on.
     */
    public QRCodeUploadManager() {
        this.realtimeUploadEnabled = false;
        this.fileUploadEnabled = false;
        PaperTaskManager<algorithm.AlgorithmResult2> taskManager = new PaperTaskManager.PaperTaskBuilder<algorithm.AlgorithmResult2>().setConcurrency(1).build();
        this.taskManager = taskManager;
        ThreadManager.execute(() -> {
            this.realtimeUploadEnabled = "1".equals(CMSService.getInstance().getParamConfig("cd_qrcode_enable_real_upload", "0"));
            this.fileUploadEnabled = "1".equals(CMSService.getInstance().getParamConfig("cd_qrcode_enable_file_upload", "0"));
        });
    }

    /**
     * Runs only when fileUploadEnabled; the chain starts from the file path and goes to an
     * "origin" node, and decode_success is "1" only for non-empty text, so null or "" gives "0".
     */
    public void uploadFileResult(String filePath, String decodeResult, String session) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, filePath, decodeResult, session});
        } else if (!this.fileUploadEnabled) {
        } else {
            try {
                CacheEntry2.ImageCacheEntry imageCacheEntry = new CacheEntry2.ImageCacheEntry();
                imageCacheEntry.setFilePath(filePath);
                ProcessChain processChain = ProcessChain.start(imageCacheEntry, algorithm.AlgorithmResult2.class).then(new ProcessNodeBuilder<>("origin"));
                PaperNodeTask paperNodeTask = new PaperNodeTask(processChain).setTag("qr_code_collection").setPaperId("file");
                algorithm.AlgorithmResult2 imageInfo = new algorithm.AlgorithmResult2();
                imageInfo.putExtra("decode_success", !TextUtils.isEmpty(decodeResult) ? "1" : "0");
                imageInfo.putExtra("decode_result", decodeResult);
                imageInfo.putExtra("session", session);
                this.taskManager.submit(imageInfo, paperNodeTask);
            } catch (Exception e) {
                Logger2.error("", e);
            }
        }
    }

    public void uploadRgbaFrame(byte[] frameBytes, int width, int height, String decodeResult, String timeTag, HashMap<String, String> extras) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, frameBytes, Integer.valueOf(width), Integer.valueOf(height), decodeResult, timeTag, extras});
        } else if (!this.realtimeUploadEnabled) {
        } else {
            // A null byte array or a zero width or height drops the frame without any task.
            if (frameBytes != null && width != 0 && height != 0) {
                ProcessChain processChain = ProcessChain.start(new FrameData(frameBytes, width, height), algorithm.AlgorithmResult2.class).then(new RgbaConvertNode("rgba_cov")).then(new ProcessNodeBuilder<>("upload"));
                PaperNodeTask paperNodeTask = new PaperNodeTask(processChain).setTag("qr_code_collection").setPaperId("rgba");
                algorithm.AlgorithmResult2 imageInfo = new algorithm.AlgorithmResult2();
                imageInfo.putExtra("decode_success", !TextUtils.isEmpty(decodeResult) ? "1" : "0");
                imageInfo.putExtra("decode_result", decodeResult);
                imageInfo.putExtra("time_tag", timeTag);
                // Caller extras are added after the fixed keys; a null map adds nothing.
                if (extras != null) {
                    for (Map.Entry<String, String> entry : extras.entrySet()) {
                        imageInfo.putExtra(entry.getKey(), entry.getValue());
                    }
                }
                this.taskManager.submit(imageInfo, paperNodeTask);
            }
        }
    }

    /**
     * Like uploadRgbaFrame, this path checks realtimeUploadEnabled.
     */
    public void uploadNv21Frame(byte[] frameBytes, int width, int height, String decodeResult, String timeTag, HashMap<String, String> extras) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, frameBytes, Integer.valueOf(width), Integer.valueOf(height), decodeResult, timeTag, extras});
        } else if (this.realtimeUploadEnabled && frameBytes != null && width != 0 && height != 0) {
            // Differs from the RGBA path only in the Nv21ConvertNode step and the paper id "nv21".
            ProcessChain processChain = ProcessChain.start(new FrameData(frameBytes, width, height), algorithm.AlgorithmResult2.class).then(new Nv21ConvertNode("nv21_cov")).then(new ProcessNodeBuilder<>("upload"));
            PaperNodeTask paperNodeTask = new PaperNodeTask(processChain).setTag("qr_code_collection").setPaperId("nv21");
            algorithm.AlgorithmResult2 imageInfo = new algorithm.AlgorithmResult2();
            imageInfo.putExtra("decode_success", !TextUtils.isEmpty(decodeResult) ? "1" : "0");
            imageInfo.putExtra("decode_result", decodeResult);
            imageInfo.putExtra("time_tag", timeTag);
            if (extras != null) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    imageInfo.putExtra(entry.getKey(), entry.getValue());
                }
            }
            this.taskManager.submit(imageInfo, paperNodeTask);
        }
    }

    /**
     * Carries the raw frame bytes and dimensions from the upload method to the convert node as the
     * chain's input.
     */
    private static class FrameData {
        byte[] data;
        int width;
        int height;

        public FrameData(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    public static class Nv21ConvertNode extends IProcessNode {
        private static transient ISurgeon $surgeonFlag;

        public Nv21ConvertNode(String name) {
            super(name);
        }

        @Override
        protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object input, @NonNull IProcessNode.ResultCallback resultCallback) {
            String imagePath = null;
            boolean saved = false;
            // The cast happens before the hook check, so input that is not a FrameData fails with
            // ClassCastException even when the hook would handle the call.
            FrameData frameData = (FrameData) input;
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, nodeContext, frameData, resultCallback});
                return;
            }
            try {
                int width = frameData.width;
                int height = frameData.height;
                // Only the first width*height bytes are read, which in NV21 is the Y plane; the
                // chroma bytes after it are ignored.
                int[] pixels = new int[width * height];
                byte[] data = frameData.data;
                int index = 0;
                // Builds an opaque grayscale image from the Y (luma) plane of the NV21 frame.
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        // Luma below 16 is clamped to 0 after removing the offset, e.g. 10 becomes
                        // 0.
                        int luma = (data[index] & 255) - 16;
                        if (luma < 0) {
                            luma = 0;
                        }
                        // Fixed-point scale of 1192/1024, about 1.164, capped at 262143 so the
                        // value fits 18 bits; e.g. 235 gives 219*1192 = 261048, and 255 gives
                        // 284888, capped.
                        int scaled = luma * 1192;
                        if (scaled < 0) {
                            scaled = 0;
                        } else if (scaled > 262143) {
                            scaled = 262143;
                        }
                        // Each of red, green and blue equals scaled >> 10 (0 to 255) with alpha
                        // fixed at 255, giving a gray pixel; e.g. 261048 gives 254 in every
                        // channel.
                        pixels[index] = (-16777216) | ((scaled << 6) & 16711680) | ((scaled >> 10) & 255) | ((scaled >> 2) & 65280);
                        index++;
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(pixels, frameData.width, height, Bitmap.Config.ARGB_8888);
                imagePath = TempImageSaver.getSaver("common").createTempPath();
                FileUtils2.writeBytes(new File(imagePath), BitmapCompressor.compress(bitmap, 0.8f, true), false);
                // saved reflects only whether the file exists after writing; an IOException leaves
                // it false, possibly with a path already created.
                saved = FileUtils2.isPathExists(imagePath);
            } catch (IOException ignored) {
            }
            // The callback always runs with the cache entry, whose path may be null when saving
            // failed; only IOException is caught, so other exceptions propagate.
            CacheEntry2.ImageCacheEntry imageCacheEntry = new CacheEntry2.ImageCacheEntry();
            imageCacheEntry.setFilePath(imagePath);
            resultCallback.onResult(saved, nodeContext, imageCacheEntry);
        }
    }

    public static class RgbaConvertNode extends IProcessNode {
        private static transient ISurgeon $surgeonFlag;

        public RgbaConvertNode(String name) {
            super(name);
        }

        @Override
        protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object input, @NonNull IProcessNode.ResultCallback resultCallback) {
            String imagePath = null;
            boolean saved = false;
            FrameData frameData = (FrameData) input;
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, nodeContext, frameData, resultCallback});
                return;
            }
            try {
                // The bytes are copied as is with no conversion, so they must already match the
                // bitmap's ARGB_8888 memory layout and hold at least width*height*4 bytes.
                ByteBuffer buffer = ByteBuffer.wrap(frameData.data);
                Bitmap bitmap = Bitmap.createBitmap(frameData.width, frameData.height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                imagePath = TempImageSaver.getSaver("common").createTempPath();
                // Compressed at 0.75 here, against 0.8 for NV21 frames; the callback below follows
                // the same success and failure rules as the NV21 node.
                FileUtils2.writeBytes(new File(imagePath), BitmapCompressor.compress(bitmap, 0.75f, true), false);
                saved = FileUtils2.isPathExists(imagePath);
            } catch (IOException ignored) {
            }
            CacheEntry2.ImageCacheEntry imageCacheEntry = new CacheEntry2.ImageCacheEntry();
            imageCacheEntry.setFilePath(imagePath);
            resultCallback.onResult(saved, nodeContext, imageCacheEntry);
        }
    }
}
