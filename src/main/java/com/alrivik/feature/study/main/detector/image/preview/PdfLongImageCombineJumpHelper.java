package com.alrivik.feature.study.main.detector.image.preview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alrivik.feature.study.main.detector.image.LongImageMerger;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;
import messaging.MessageBus;

/**
 * Joins the pages of a PDF export into one long picture and opens its preview: while joining, a
 * loading layer covers the current window; the name of the picture is told to the item creator
 * (or that it was cancelled), and the result callback hears whether the picture was made.
 */
public class PdfLongImageCombineJumpHelper {

    /** Hears the name of the long picture made, or that none was made. */
    public interface ImageItemCreator {
        void onCreated(String name);

        void onCancelled();
    }

    private static final int MIN_SIDE = 300;
    private static final int WIDTH = 1000;
    private static final int MAX_COUNT = 120;

    private final String sourceType;
    private final String fileName;
    private final String displayName;
    private final boolean sorted;
    private final View contentView;
    private ImageItemCreator callback;
    private ValueCallback<Boolean> resultCallback;
    private List<String> pages;
    private boolean started;

    public PdfLongImageCombineJumpHelper(String sourceType, String fileName, String displayName, boolean sorted) {
        this.sourceType = sourceType;
        this.fileName = fileName;
        this.displayName = displayName;
        this.sorted = sorted;
        this.contentView = createLoadingView(AppContextHolder.getContext());
    }

    private static View createLoadingView(Context context) {
        FrameLayout layer = new FrameLayout(context);
        layer.setBackgroundColor(Color.parseColor("#80000000"));
        layer.setClickable(true);
        ProgressBar progress = new ProgressBar(context);
        layer.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layer;
    }

    /** The loading layer shown over the current window while the picture is made. */
    static View getContentView(PdfLongImageCombineJumpHelper helper) {
        return helper.contentView;
    }

    public PdfLongImageCombineJumpHelper setCallback(ImageItemCreator callback) {
        this.callback = callback;
        return this;
    }

    public PdfLongImageCombineJumpHelper setPages(List<String> pages) {
        this.pages = pages == null ? null : new ArrayList<>(pages);
        return this;
    }

    /** The callback of the result; with pages set, the joining starts. */
    public PdfLongImageCombineJumpHelper setResultCallback(ValueCallback<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
        if (pages != null) {
            run();
        }
        return this;
    }

    /** Joins the pages at the paths and opens the preview. */
    public void start(List<String> paths) {
        setPages(paths);
        run();
    }

    private void run() {
        if (started) {
            return;
        }
        started = true;
        final List<String> paths = pages == null ? new ArrayList<>() : pages;
        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0, new WindowAttachCallback(this));
        ThreadManager.execute(() -> {
            String name = TextUtils.isEmpty(displayName) ? fileName : displayName;
            String path = paths.size() < 2 ? null
                    : LongImageMerger.INSTANCE.merge(paths, false, MIN_SIDE, WIDTH, MAX_COUNT, name);
            ThreadManager.post(2, () -> finish(path, name));
        });
    }

    private void finish(String path, String name) {
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        boolean success = !TextUtils.isEmpty(path);
        if (success) {
            if (callback != null) {
                callback.onCreated(name);
            }
            LongImagePreviewContext previewContext = new LongImagePreviewContext()
                    .setImagePath(path)
                    .setFileName(name)
                    .setTitle(name)
                    .setSource(sourceType)
                    .setPageEntry(sorted ? "pdf_sorted" : "pdf");
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_COMBINE_IMAGE_PREVIEW,
                    0 /* keep the export window under the preview */, LongImagePreviewController.WINDOW_ANIM_ENABLE,
                    previewContext);
        } else if (callback != null) {
            callback.onCancelled();
        }
        if (resultCallback != null) {
            resultCallback.onReceiveValue(success);
        }
    }
}
