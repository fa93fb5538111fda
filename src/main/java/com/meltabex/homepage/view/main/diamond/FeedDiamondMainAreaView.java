/*
 * Lays out three equal image tiles side by side in a horizontal row, sized from the screen width
 * when the view is built. Taps report the tile index 0, 1 or 2 to the presenter, and loadImage
 * fills a tile by the same index. A refresher posted from the constructor, and each configuration
 * change, recompute the sizes through updateItemSizes, which edits the existing layout params in
 * place. getItemViewHeight exposes the current tile height.
 */
package com.meltabex.homepage.view.main.diamond;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.ucweb.common.util.thread.ThreadManager;

import contract.DiamondAreaPresenter;
import contract.DiamondAreaView;
import mvp.Presenter;

import overlay.CropOverlayHost;

import device.ScreenInfo;

import dimen.DimenUtil;

import image.BitmapLoader;

public class FeedDiamondMainAreaView extends LinearLayout implements DiamondAreaView {
    private Presenter presenter;
    private ImageView firstView;
    private ImageView secondView;
    private ImageView thirdView;
    private int screenWidth;
    private int itemWidth;
    private int itemHeight;

    public FeedDiamondMainAreaView(@NonNull Context context) {
        super(context);
        int paddingEdge = DimenUtil.dpToPx(20.0f);
        int paddingHorizontal = DimenUtil.dpToPx(5);
        screenWidth = ScreenInfo.displayMetrics.widthPixels;
        // This is the screen width minus two 20dp edges and four 5dp inner margins, split three
        // ways. For example, 1080px at density 3 gives (1080-120-60)/3 = 300px.
        itemWidth = (screenWidth - paddingEdge * 2 - paddingHorizontal * 4) / 3;
        // Multiplying first keeps integer precision: 300*90/105 = 257.
        itemHeight = itemWidth * 90 / 105;
        firstView = new RoundCornerImageView(getContext());
        LayoutParams firstItemParams = new LayoutParams(itemWidth, itemHeight);
        // The margins give 20dp at both outer edges and 5dp on each side of the middle tile, which
        // are the four inner margins counted in itemWidth.
        firstItemParams.leftMargin = paddingEdge;
        firstItemParams.rightMargin = paddingHorizontal;
        // In the default horizontal orientation only the vertical part of each gravity applies.
        // Tiles are centred vertically and placed left to right in the order they are added.
        firstItemParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(firstView, firstItemParams);
        secondView = new RoundCornerImageView(getContext());
        LayoutParams secondItemParams = new LayoutParams(itemWidth, itemHeight);
        secondItemParams.rightMargin = paddingHorizontal;
        secondItemParams.leftMargin = paddingHorizontal;
        secondItemParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(secondView, secondItemParams);
        thirdView = new RoundCornerImageView(getContext());
        LayoutParams thirdItemParams = new LayoutParams(itemWidth, itemHeight);
        thirdItemParams.leftMargin = paddingHorizontal;
        thirdItemParams.rightMargin = paddingEdge;
        thirdItemParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(thirdView, thirdItemParams);
        // Each click casts the presenter, so setPresenter must have been given a
        // DiamondAreaPresenter before the first tap.
        firstView.setOnClickListener(v -> ((DiamondAreaPresenter) presenter).onItemClick(0));
        secondView.setOnClickListener(v -> ((DiamondAreaPresenter) presenter).onItemClick(1));
        thirdView.setOnClickListener(v -> ((DiamondAreaPresenter) presenter).onItemClick(2));
        // Schedules a one-off width check; the refresher resizes and re-lays out the tiles only if
        // the width differs from the one read above.
        ThreadManager.postDelayed(2, new FeedDiamondMainAreaViewRefresher(this), 1000);
    }

    /**
     * These package-level helpers let the refresher read the stored width and trigger a resize
     * without exposing the private fields.
     */
    static int getScreenWidth(FeedDiamondMainAreaView view) {
        return view.screenWidth;
    }

    static void refreshOnResize(FeedDiamondMainAreaView view) {
        view.updateItemSizes();
    }

    @Override
    public void loadImage(int index, String url) {
        // All three tiles share one size, so every bitmap is requested with itemHeight. An index
        // outside 0-2 loads a bitmap but assigns it to no tile.
        Bitmap bitmap = BitmapLoader.loadBitmap(url, itemHeight, null, false);
        if (index == 0) {
            firstView.setImageBitmap(bitmap);
        } else if (index == 1) {
            secondView.setImageBitmap(bitmap);
        } else if (index == 2) {
            thirdView.setImageBitmap(bitmap);
        }
    }

    public ImageView getFirstView() {
        return firstView;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Returns the value from the latest size computation, 257px in the 1080px example.
     */
    public int getItemViewHeight() {
        return itemHeight;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateItemSizes();
    }

    private void updateItemSizes() {
        int paddingEdge = DimenUtil.dpToPx(20.0f);
        int paddingHorizontal = DimenUtil.dpToPx(10);
        screenWidth = ScreenInfo.displayMetrics.widthPixels;
        // Two 10dp gaps total 20dp, the same as the constructor's four 5dp margins. So 1080px at
        // density 3 again gives (1080-120-60)/3 = 300px wide and 257px high.
        itemWidth = (screenWidth - paddingEdge * 2 - paddingHorizontal * 2) / 3;
        itemHeight = itemWidth * 90 / 105;
        // Only widths and heights change here, not margins; the refresher's requestLayout call
        // makes them take effect.
        if (firstView != null) {
            firstView.getLayoutParams().width = itemWidth;
            firstView.getLayoutParams().height = itemHeight;
        }
        if (secondView != null) {
            secondView.getLayoutParams().width = itemWidth;
            secondView.getLayoutParams().height = itemHeight;
        }
        if (thirdView != null) {
            thirdView.getLayoutParams().width = itemWidth;
            thirdView.getLayoutParams().height = itemHeight;
        }
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Clips its image to a rounded rectangle with an 8dp corner radius.
     */
    public static class RoundCornerImageView extends AppCompatImageView implements CropOverlayHost {
        private final Path path = new Path();

        public RoundCornerImageView(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Clips the drawn image to a rounded rectangle of the view's size
            float c = DimenUtil.dpToPx(8.0f);
            // One Path field is reset and reused on each draw instead of allocating a new one per
            // frame.
            Path path = this.path;
            path.reset();
            final int width = getWidth();
            final int height = getHeight();
            path.addRoundRect(new RectF(
                            0,
                            0,
                            width,
                            height),
                    c,
                    c,
                    Path.Direction.CW);
            // The clip is set before super.onDraw so the image is drawn only inside the rounded
            // path.
            canvas.clipPath(path);
            super.onDraw(canvas);
        }
    }
}
