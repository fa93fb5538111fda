/*
 * Restyles the photo preview window with one fixed background color and white controls, overriding
 * how the import button, the selection toggle and the initial views are drawn while the parent
 * class keeps the layout and state. The button shows the current selection count and is clickable
 * only once the selection is acceptable.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.FilePickerCallback;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtils;

public class AigcPhotoPreWindow extends PhotoPreWindow {

    public AigcPhotoPreWindow(Context context, FilePickerCallback filePickerController, PhotoPreViewModel photoPreViewModel) {
        super(context, filePickerController, photoPreViewModel);
    }

    @Override
    protected void updateImportButton(int selectCount) {
        if (importButton != null) {
            importButton.setText(String.format(ResourceUtil.getString(R.string.AigcPhotoPreWindow_53774975), selectCount));
            // Multi-select accepts any positive count, while single-select mode accepts only
            // exactly getMaxCount(). For example, with a maximum of 3 and 2 chosen, the button
            // stays disabled.
            boolean hasSelect = selectCount > 0;
            boolean permit;
            if (!hasSelect) {
                permit = false;
            } else if (!model.getSingleSelect()) {
                permit = true;
            } else {
                permit = selectCount == model.getMaxCount();
            }
            importButton.setClickable(permit);

            // A new gradient with 10dp corners is built on every call. A disallowed button stays
            // visible at 0.6 alpha rather than being hidden.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{
                    0xFFCDBEFF,
                    0xFF7D7DFF,
                    0xFF0F53FF,
                    0xFF0690FB,
                    0xFF55D6FF,});
            gradientDrawable.setCornerRadius(DimenUtils.dpToPx(10.0F));
            importButton.setBackground(gradientDrawable);
            importButton.setAlpha(permit ? 1.0f : 0.6f);
        }
    }

    @Override
    protected void updateSelectState(boolean isSelect) {
        // The text color is forced to white on every toggle; only the label and the icon change
        // with the state.
        selectTitle.setTextColor(Color.parseColor("#FFFFFF"));
        if(isSelect){
            selectTitle.setText(ResourceUtil.getString(R.string.AigcPhotoPreWindow_44b5d4c4));
            selectIcon.setImageResource(R.drawable.camera_photo_selected_aigc);
        }
        else {
            selectTitle.setText(ResourceUtil.getString(R.string.AigcPhotoPreWindow_2a3a618f));
            selectIcon.setImageResource(R.drawable.camera_photo_unselected_aigc);
        }
    }

    @Override
    protected void onViewReady() {
        // The window, status bar, title bar, selection container, bottom list and bottom bar all
        // get the same color, so no area styled by the parent shows through. The import button
        // gets a fixed 90 by 40 dp size, and setTextSize uses sp by default.
        setBackgroundColor(0xFF1F1F27);
        mStatusBarParam.setStatusBarColor(0xFF1F1F27);
        setWindowStatusBarMode(1);
        backButton.setColorFilter(Color.WHITE);
        indexText.setTextColor(Color.WHITE);
        rootView.setBackgroundColor(0xFF1F1F27);
        rootView.findViewById(R.id.photo_pre_title_bar).setBackgroundColor(0xFF1F1F27);
        rootView.findViewById(R.id.photo_pre_select_img_container).setBackgroundColor(0xFF1F1F27);
        bottomList.setBackgroundColor(0xFF1F1F27);
        rootView.findViewById(R.id.photo_pre_img_bottom_bar).setBackgroundColor(0xFF1F1F27);
        importButton.setWidth(DimenUtils.dpToPx(90.0F));
        importButton.setHeight(DimenUtils.dpToPx(40.0F));
        importButton.setTextSize(14F);
    }
}
