/*
 * Builds a header card with four import tiles: camera, file, photo and wechat. Each tile gets an
 * 8dp rounded light-gray background and a click listener class bound to this container. The
 * container itself gets a rounded white background. Touches that no tile handles are consumed
 * here. The import callback set through setOnClickListener can be read by those listener classes
 * through getListener.
 */
package com.alrivik.feature.filepicker.fileconvert.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.deeplink.handler.FileConvertRequest;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

public class FileConvertHeaderImportContainer extends FrameLayout {

    private ImportTypeClickListener listener;
    private View cameraView;
    private LinearLayout fileView;
    private View photoView;
    private LinearLayout wechatView;
    private View rootView;


    public FileConvertHeaderImportContainer(@NonNull Context context, FileConvertRequest params) {
        super(context);
        // inflate with attachToRoot true returns this container, so the background in
        // setRoundBackground is applied to the container itself. setRoundBackground must run after
        // this assignment.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.file_convert_header_import_view, this, true);
        setRoundBackground(true);
        cameraView = rootView.findViewById(R.id.import_type_camera);
        fileView = rootView.findViewById(R.id.import_type_file);
        photoView = rootView.findViewById(R.id.import_type_photo);
        wechatView = rootView.findViewById(R.id.import_type_wechat);
        TextView cameraTitle = rootView.findViewById(R.id.import_type_camera_title);
        TextView fileTitle = rootView.findViewById(R.id.import_type_file_title);
        TextView photoTitle = rootView.findViewById(R.id.import_type_photo_title);
        TextView wechatTitle = rootView.findViewById(R.id.import_type_wechat_title);
        // Typeface.create with a numeric weight exists only from API 28, so older devices keep the
        // layout's default typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface weightType = Typeface.create(null, 500, false);
            cameraTitle.setTypeface(weightType);
            fileTitle.setTypeface(weightType);
            photoTitle.setTypeface(weightType);
            wechatTitle.setTypeface(weightType);
        }

        cameraView.setBackground(ResourceUtil.getRoundedBackground(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8),
                DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), Color.parseColor("#F7F8FA")));
        fileView.setBackground(ResourceUtil.getRoundedBackground(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8),
                DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), Color.parseColor("#F7F8FA")));
        photoView.setBackground(ResourceUtil.getRoundedBackground(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8),
                DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), Color.parseColor("#F7F8FA")));
        wechatView.setBackground(ResourceUtil.getRoundedBackground(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8),
                DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), Color.parseColor("#F7F8FA")));

        // Each tile has its own listener class, and the class names are used as they stand; what
        // each passes to onImportTypeClick is decided inside those classes.
        cameraView.setOnClickListener(new ImportClickListener(this));
        fileView.setOnClickListener(new ImportPdfClickListener(this));
        photoView.setOnClickListener(new ImportWordClickListener(this));
        wechatView.setOnClickListener(new ImportExcelClickListener(this));
    }

    /**
     * Returns null until setOnClickListener has been called.
     */
    static ImportTypeClickListener getListener(FileConvertHeaderImportContainer container) {
        return container.listener;
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type, so the container's
     * own click handling is unaffected.
     */
    public void setOnClickListener(ImportTypeClickListener listener) {
        this.listener = listener;
    }

    /**
     * 是否设置圆角背景
     *
     * @param enable enable
     */
    public void setRoundBackground(boolean enable) {
        // The first two radius arguments are 20dp when enabled and the last two are always 0.
        // Disabling gives a plain white rectangle.
        rootView.setBackground(new RoundRectDrawable(enable ? DimenUtil.dpToPx(20) : 0,
                enable ? DimenUtil.dpToPx(20) : 0, 0, 0, Color.parseColor("#FFFFFF")));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the container and is not taken by a
        // tile, so it does not fall through to views behind the header.
        return true;
    }

    public interface ImportTypeClickListener {
        void onImportTypeClick(int type);
    }
}
