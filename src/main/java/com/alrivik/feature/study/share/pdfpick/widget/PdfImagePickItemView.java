/*
 * Renders one grid cell: a center-cropped cover 224dp tall with a 20dp selection badge pinned at
 * its top-right corner, and a bold index number below. bind loads the cover off the main thread
 * through ImageTransformer and delivers the bitmap on the main thread. The path stored as the
 * cover's tag makes sure a late result from an earlier binding is dropped after the view is
 * recycled. It also sets the badge to a filled tick or an empty outlined ring, depending on the
 * item's selection.
 */
package com.alrivik.feature.study.share.pdfpick.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils;
import com.ucweb.common.util.thread.ThreadManager;

import pickgrid.ImagePickItem;
import pickgrid.ImageTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import ui.drawable.ShapeDrawables;

import util.DimenUtil;

import io.reactivex.Observable;

public class PdfImagePickItemView extends LinearLayout {
    private FrameLayout checkContainer;
    private ImageView coverImage, checkIcon;
    private TextView indexText;


    public PdfImagePickItemView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.TRANSPARENT);
        // The side and bottom margins leave gaps between neighbouring cells in the two-column
        // grid.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = util.DimenUtil.dpToPx(10);
        layoutParams.rightMargin = DimenUtil.dpToPx(10);
        layoutParams.bottomMargin = DimenUtil.dpToPx(14);
        setLayoutParams(layoutParams);
        Init(context);
    }

    private void Init(Context context) {
        FrameLayout container = new FrameLayout(context);
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The fixed 224dp height keeps every cell the same size, whatever the image's aspect
        // ratio. CENTER_CROP fills that box by trimming the overflow.
        FrameLayout.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, util.DimenUtil.dpToPx(224));
        container.addView(coverImage, coverLayoutParams);
        checkContainer = new FrameLayout(context);
        checkIcon = new ImageView(context);
        checkIcon.setImageResource(R.drawable.icon_pick_selected_confirm);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(util.DimenUtil.dpToPx(16), util.DimenUtil.dpToPx(16));
        layoutParams2.gravity = Gravity.CENTER;
        checkContainer.addView(checkIcon, layoutParams2);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(util.DimenUtil.dpToPx(20), util.DimenUtil.dpToPx(20));
        layoutParams1.gravity = Gravity.END | Gravity.TOP;
        layoutParams1.topMargin = util.DimenUtil.dpToPx(10);
        layoutParams1.rightMargin = util.DimenUtil.dpToPx(10);
        container.addView(checkContainer, layoutParams1);
        addView(container);
        indexText = new TextView(context);
        indexText.setTextSize(14);
        indexText.setTextColor(Color.parseColor("#222222"));
        indexText.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = util.DimenUtil.dpToPx(5);
        addView(indexText, layoutParams);
    }

    /**
     * Decodes using the same 224dp figure as the cover height, so the bitmap is sized for this
     * cell.
     */
    public static Bitmap decodeCover(String imagePath) {
        return BitmapFactoryUtils.decodeScaledBitmap(imagePath, DimenUtil.dpToPx(224), false);
    }

    public void bind(ImagePickItem model) {
        // The tag must be set before the async load starts, because the callback compares it
        // against the path it was started for.
        coverImage.setTag(model.getPath());
        // The transform runs on the ThreadManager executor and the result is observed on the main
        // thread, so setImageBitmap is only called from the UI thread.
        Observable.just(model.getPath()).map(new ImageTransformer()).subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                bitmap -> {
                    // 防止复用后旧图片覆盖新绑定的内容
                    if (coverImage.getTag() != null && coverImage.getTag().equals(model.getPath())) {
                        coverImage.setImageBitmap(bitmap);
                    }
                });
        // Shows the 1-based position that was assigned when the item list was built.
        indexText.setText(String.valueOf(model.getIndex()));
        // Selected cells show the tick on a solid rounded fill. Unselected cells hide the tick and
        // show a white rounded shape with a thin translucent stroke, so the badge stays visible on
        // any image.
        if (model.isSelected()) {
            checkIcon.setVisibility(VISIBLE);
            checkContainer.setBackground(ShapeDrawables.createRoundRect(Color.parseColor("#0D53FF"), 10));
        } else {
            checkIcon.setVisibility(GONE);
            checkContainer.setBackground(ShapeDrawables.createStrokedRoundRect(Color.parseColor("#26000000"), Color.WHITE, 1, 10));
        }
    }
}
