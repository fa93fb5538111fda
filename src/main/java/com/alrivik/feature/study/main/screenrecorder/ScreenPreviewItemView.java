/*
 * Builds a deprecated preview tile: a center-cropped image, a select toggle at the top-right and a
 * badge with a 1-based index. setSelectBtn swaps the toggle drawable and stores the state as a
 * Boolean tag on selectIcon, and the container's click handler reads that tag. Until setSelectBtn
 * has been called, the tag is null and the handler skips the read.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;

import util.DimenUtil;

@Deprecated
public class ScreenPreviewItemView extends FrameLayout {
    private ImageView previewImage;
    private FrameLayout selectContainer;
    private ImageView selectIcon;
    private TextView indexText;

    public ScreenPreviewItemView(@NonNull Context context) {
        super(context);
        // 容器本体
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(120f));
        layoutParams.leftMargin = DimenUtil.dpToPx(7f);
        layoutParams.rightMargin = DimenUtil.dpToPx(7f);
        layoutParams.topMargin = DimenUtil.dpToPx(7f);
        layoutParams.bottomMargin = DimenUtil.dpToPx(7f);
        setLayoutParams(layoutParams);

        // 预览图
        previewImage = new ImageView(context);
        FrameLayout.LayoutParams previewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        previewLayoutParams.gravity = Gravity.CENTER;
        addView(previewImage, previewLayoutParams);
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // 选中按钮
        selectContainer = new FrameLayout(context);
        // A 36dp container around the 20dp icon adds 8dp of touch area on each side.
        FrameLayout.LayoutParams selectContainerLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(36f), DimenUtil.dpToPx(36f));
        selectContainerLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(selectContainer, selectContainerLayoutParams);
        selectIcon = new ImageView(context);
        FrameLayout.LayoutParams selectIconLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(20f));
        selectIconLayoutParams.gravity = Gravity.CENTER;
        selectContainer.addView(selectIcon, selectIconLayoutParams);

        // 序号
        indexText = new TextView(context);
        indexText.setBackgroundResource(R.drawable.screen_preview_index_bg);
        indexText.setTextColor(0xffffffff);
        indexText.setTextSize(10);
        indexText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams indexTextLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f));
        indexTextLayoutParams.rightMargin = DimenUtil.dpToPx(8f);
        indexTextLayoutParams.topMargin = DimenUtil.dpToPx(8f);
        // With BOTTOM gravity, FrameLayout places the child by its bottom margin, which is zero
        // here. So the badge rests on the bottom edge, 8dp in from the right.
        indexTextLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(indexText, indexTextLayoutParams);

        // 事件
        selectContainer.setOnClickListener(view -> {
            // The null check is needed because casting a null tag to boolean would throw while
            // unboxing.
            if (selectIcon.getTag() != null) {
                boolean currentSelect = (boolean) selectIcon.getTag();
            }
        });
        {
            setOnClickListener(view -> {

            });
        }
    }

    /**
     * The drawable and the tag always change together, so the tag matches the icon being shown.
     */
    public void setSelectBtn(boolean select) {
        if (select) {
            selectIcon.setImageResource(R.drawable.screen_preview_item_selected);
            selectIcon.setTag(true);
        } else {
            selectIcon.setImageResource(R.drawable.screen_preview_item_unselected);
            selectIcon.setTag(false);
        }
    }

    public void setIndex(int index) {
        // Displays the 1-based index, so index 0 shows "1". Three or more digits (index 99 and up)
        // shrink the text to 8sp to fit the 16dp badge. Shorter numbers use the default 10sp.
        String indexStr = String.valueOf(index + 1);
        if (indexStr.length() > 2) {
            indexText.setTextSize(8);
        } else {
            indexText.setTextSize(10);
        }
        indexText.setText(indexStr);
    }

    /**
     * Takes a drawable resource id and passes it straight to setImageResource.
     */
    public void setPreviewImage(int bitmap) {
        previewImage.setImageResource(bitmap);
    }

    public void setPreviewSubItemListener(PreviewSubItemListener listener) {

    }
}
