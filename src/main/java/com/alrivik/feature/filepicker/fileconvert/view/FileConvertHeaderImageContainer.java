/*
 * Builds the page header from an inflated layout, showing the title and background images of the
 * model's default picker info. It keeps the title row below the status bar and routes back-icon
 * clicks through a HeaderImageClickListener bound to this container. That listener can read the
 * back callback through getListener.
 */
package com.alrivik.feature.filepicker.fileconvert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.fileconvert.model.FileConvertModel;
import com.alrivik.feature.filepicker.fileconvert.model.FilePickerInfoCmsListModel;
import com.alrivik.ui.resource.ResourceUtil;

import app.util.BarHeightUtils;
import util.DimenUtil;

public class FileConvertHeaderImageContainer extends FrameLayout {

    private HeaderImageBackListener listener;

    /**
     * The model must be non-null because getDefaultPickerInfo is called on it directly.
     */
    public FileConvertHeaderImageContainer(Context context, @NonNull FileConvertModel model) {
        super(context);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.file_convert_header_image_view, this, true);
        ImageView headerImage = rootView.findViewById(R.id.header_image);
        ImageView titleImage = rootView.findViewById(R.id.title_image);
        headerImage.setScaleType(ImageView.ScaleType.FIT_START);
        FilePickerInfoCmsListModel pickerInfoModel = model.getDefaultPickerInfo();
        // When the picker info or either drawable is null, the image from the layout is left as it
        // is.
        if (pickerInfoModel != null) {
            if (pickerInfoModel.getTitleDrawable() != null) {
                titleImage.setImageDrawable(pickerInfoModel.getTitleDrawable());
            }
            if (pickerInfoModel.getBgDrawable() != null) {
                headerImage.setImageDrawable(pickerInfoModel.getBgDrawable());
            }
        }
        ImageView backIcon = rootView.findViewById(R.id.back_icon);
        View titleContainer = rootView.findViewById(R.id.title_container);
        FrameLayout.LayoutParams params = (LayoutParams) titleContainer.getLayoutParams();
        // For example, at density 3 with a 72px status bar the margin is 48 + 72 = 120px.
        params.topMargin = DimenUtil.dpToPx(16) + BarHeightUtils.getStatusBarHeight();
        titleContainer.setLayoutParams(params);
        backIcon.setImageDrawable(ResourceUtil.getDensityDrawable("camera_back.png", 320));
        backIcon.setOnClickListener(new HeaderImageClickListener(this));
    }

    /**
     * Returns null until setOnClickListener has been called.
     */
    static HeaderImageBackListener getListener(FileConvertHeaderImageContainer container) {
        return container.listener;
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type, so it stores the
     * back callback and leaves the view's own click listener unchanged.
     */
    public void setOnClickListener(HeaderImageBackListener listener) {
        this.listener = listener;
    }

    public interface HeaderImageBackListener {
        void onBackClick();
    }
}
