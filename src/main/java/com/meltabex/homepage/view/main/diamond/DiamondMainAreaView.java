/*
 * Lays out three tappable image tiles: a square tile on the left, centred vertically, and two
 * shorter tiles pinned to the top and bottom right corners. Sizes come from the screen width when
 * the view is built. Clicks pass the tile index 0, 1 or 2 to the presenter, and loadImage fills a
 * tile by the same index. A refresher posted from the constructor, and every configuration change,
 * recompute the sizes through updateItemSizes, which edits the existing layout params in place.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.ucweb.common.util.thread.ThreadManager;

import contract.DiamondAreaPresenter;
import contract.DiamondAreaView;
import mvp.Presenter;

import device.ScreenInfo;

import dimen.DimenUtil;

import image.BitmapLoader;

public class DiamondMainAreaView extends FrameLayout implements DiamondAreaView {
    private Presenter presenter;
    private ImageView firstView;
    private ImageView secondView;
    private ImageView thirdView;
    private int screenWidth;
    private int itemWidth;
    private int itemHeight;

    public DiamondMainAreaView(@NonNull Context context) {
        super(context);
        int widthPadding = DimenUtil.dpToPx(20.0f);
        int firstMargin = DimenUtil.dpToPx(6.0f);
        screenWidth = ScreenInfo.displayMetrics.widthPixels;
        // Half the screen minus a 20dp outer margin and a 6dp inner gap. For example, 1080px at
        // density 3 gives 540-60-18 = 462px.
        itemWidth = screenWidth / 2 - widthPadding - firstMargin;
        // Keeps the right tiles at a 161:74 width-to-height ratio. Multiplying first keeps integer
        // precision: 462*74/161 = 212px, so two stacked tiles (424px) fit beside the 462px square.
        itemHeight = itemWidth * 74 / 161;
        firstView = new RoundCornerImageView(getContext());
        LayoutParams firstItemParams = new LayoutParams(itemWidth, itemWidth);
        firstItemParams.leftMargin = widthPadding;
        firstItemParams.rightMargin = firstMargin;
        firstItemParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(firstView, firstItemParams);
        secondView = new RoundCornerImageView(getContext());
        LayoutParams secondItemParams = new LayoutParams(itemWidth, itemHeight);
        secondItemParams.rightMargin = widthPadding;
        secondItemParams.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(secondView, secondItemParams);
        thirdView = new RoundCornerImageView(getContext());
        LayoutParams thirdItemParams = new LayoutParams(itemWidth, itemHeight);
        thirdItemParams.rightMargin = widthPadding;
        thirdItemParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addView(thirdView, thirdItemParams);
        // Each click casts the presenter, so setPresenter must have been given a
        // DiamondAreaPresenter before the first tap.
        firstView.setOnClickListener(v -> ((DiamondAreaPresenter) presenter).onItemClick(0));
        secondView.setOnClickListener(v -> ((DiamondAreaPresenter) presenter).onItemClick(1));
        thirdView.setOnClickListener(v -> ((DiamondAreaPresenter) presenter).onItemClick(2));
        // Schedules a one-off width check; the refresher resizes and re-lays out the tiles only if
        // the width differs from the one read above.
        ThreadManager.postDelayed(2, new DiamondMainAreaViewRefresher(this), 1000);
    }

    /**
     * These package-level helpers let the refresher read the stored width and trigger a resize
     * without exposing the private fields.
     */
    static int getScreenWidth(DiamondMainAreaView view) {
        return view.screenWidth;
    }

    static void refreshOnResize(DiamondMainAreaView view) {
        view.updateItemSizes();
    }

    @Override
    public void loadImage(int index, String url) {
        // The first tile's bitmap is requested with itemWidth and the others with itemHeight. An
        // index outside 0-2 still loads a bitmap but assigns it to no tile.
        Bitmap bitmap = BitmapLoader.loadBitmap(url, index == 0 ? itemWidth : itemHeight, null, false);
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

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateItemSizes();
    }

    /**
     * Uses the same 26dp total (20dp edge plus 6dp gap) as the constructor, so an unchanged width
     * reproduces the same sizes. Only layout param fields change; the refresher's requestLayout
     * call makes them take effect.
     */
    private void updateItemSizes() {
        screenWidth = ScreenInfo.displayMetrics.widthPixels;
        itemWidth = screenWidth / 2 - DimenUtil.dpToPx(26.0f);
        itemHeight = itemWidth * 74 / 161;
        if (firstView != null) {
            firstView.getLayoutParams().width = itemWidth;
            firstView.getLayoutParams().height = itemWidth;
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

    public static class RoundCornerImageView extends AppCompatImageView {
        private final Path path = new Path();

        public RoundCornerImageView(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Clips the drawn image to a rounded rectangle of the view's size
            float c = DimenUtil.dpToPx(0.0f);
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
            // The clip is set before super.onDraw so the image is drawn only inside the path.
            canvas.clipPath(path);
            super.onDraw(canvas);
        }
    }
}
