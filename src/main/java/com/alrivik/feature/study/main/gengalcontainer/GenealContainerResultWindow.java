package com.alrivik.feature.study.main.gengalcontainer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.main.standard.BaseCameraResultWindow;
import com.ucweb.common.util.thread.ThreadManager;

import ui.study.result.ResultViewModel;

/**
 * Result page of the general container tab: under the title bar it shows the straightened picture
 * whose path the presenter puts in the view model's text state, fitted into the page. A tap on the
 * picture is passed on as the view model's click event once the result is ready (enabled state).
 */
public class GenealContainerResultWindow extends BaseCameraResultWindow<ResultViewModel> {

    private ImageView resultImage;

    public GenealContainerResultWindow(Context context, @NonNull ResultViewModel viewModel, @NonNull LifecycleOwner lifecycle) {
        super(context, viewModel, lifecycle);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        resultImage = new ImageView(getContext());
        resultImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        resultImage.setOnClickListener(v -> {
            if (Boolean.TRUE.equals(viewModel.getEnabledState().getValue())) {
                viewModel.getClickEvent().postEvent(Boolean.TRUE);
            }
        });
        contentContainer.addView(resultImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        viewModel.getTextState().observe(lifecycleOwner, this::showImage);
    }

    /** Decodes the picture off the main thread, scaled down to the page's size. */
    private void showImage(String path) {
        if (resultImage == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            resultImage.setImageDrawable(null);
            return;
        }
        final int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        ThreadManager.execute(() -> {
            Bitmap bitmap = decodeScaled(path, maxSide);
            ThreadManager.post(2, () -> {
                // A later path may have replaced this one meanwhile.
                if (path.equals(viewModel.getTextState().getValue())) {
                    resultImage.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap decodeScaled(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        while (maxSide > 0 && longest / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
