package com.alrivik.feature.study.main.tab.view;

import android.view.ViewGroup;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

/**
 * The thumbnail item of the camera's bottom menu: its view, the image view that shows the last
 * shot, and the style it was built for.
 */
public interface TabItem {

    ViewGroup getView();

    RoundedImageView getThumbnailView();

    BottomMenuVModel.ThumbnailViewStyle getStyle();
}
