/*
 * Shows one comic video as a card with a rounded cover, a title, a tag line and a play count given
 * in units of ten thousand, over a dark bottom mask. The constructor inflates the layout, caches
 * the child views and applies skin colors once. While the view is attached it is registered with
 * SkinHelper, so onSkinUpdate reapplies text colors, backgrounds and the play icon whenever the
 * skin changes. setReaderComicVideoItem binds the data and can be called again to rebind a reused
 * view.
 */
package com.norveza.novel.platform.reader.cover;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.PaletteUtil;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;

import app.reader3.ReaderComicVideoItem;
import app.skin2.SkinUtils;

public class ComicVideoItemView extends RelativeLayout implements b60.SkinAware {

    private ImageWidget coverImage;

    private TextView titleView;

    private TextView subTitleView;

    private TextView playCountView;

    private TextView playCountDescView;

    private View playIconLayout;

    private ImageView playIconImage;

    private View bottomMaskView;

    public ComicVideoItemView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.novel_reader_comic_video_item_view, this);

        coverImage = findViewById(R.id.iv_cover);
        playCountView = findViewById(R.id.tv_play_count);
        titleView = findViewById(R.id.tv_title);
        subTitleView = findViewById(R.id.tv_sub_title);
        playCountView = findViewById(R.id.tv_play_count);
        playCountDescView = findViewById(R.id.tv_play_count_desc);
        playIconLayout = findViewById(R.id.rel_play_icon);
        playIconImage = findViewById(R.id.iv_play_icon);
        bottomMaskView = findViewById(R.id.bottom_mask_view);

        // Colors are applied here so the view is styled before it is attached, because the skin
        // listener is only registered in onAttachedToWindow.
        onSkinUpdate();
    }
    private Drawable getPlayIconBgDrawable() {
        int color = PaletteUtil.withAlpha(0.30f, Color.BLACK);
        return SkinHelper.createOvalShapeDrawable(color);
    }

    private int getSubTitleTextColor() {
        return SkinUtils.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_34);
    }

    private int getTitleTextColor() {
        return SkinUtils.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_31);
    }

    public void setCoverSize(int width, int height) {
        // The cover's layout params are replaced with new RelativeLayout params, so any rules the
        // layout file set on the cover are not kept.
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.width = width;
        layoutParams.height = height;
        coverImage.setLayoutParams(layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on attach and removed on detach, so a detached view gets no skin
        // callbacks.
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setReaderComicVideoItem(ReaderComicVideoItem item) {
        if (item == null) {
            return;
        }
        coverImage.setRadius(10);
        coverImage.setImageUrl(item.getHorizontalCover());
        titleView.setText(item.getVideoTitle());
        // The tag line falls back to an empty string when no content tag is available.
        String content = "";
        if (item.pickRandomContentTag() != null) {
            content = item.pickRandomContentTag();
        }
        subTitleView.setText(content);

        // 播放量以“万”为单位显示，整数时不带小数
        double v = item.getPlayCount() / 10000.00;
        long l = (long) v;
        String format = v == l ? String.valueOf(l) : String.format("%.1f", v);

        playCountView.setText(format);
        playCountDescView.setText("万播放量");

    }



    @Override
    public void onSkinUpdate() {
        titleView.setTextColor(getTitleTextColor());
        subTitleView.setTextColor(getSubTitleTextColor());
        playIconLayout.setBackground(getPlayIconBgDrawable());
        playIconImage.setImageResource(R.drawable.comic_video_icon);
        playCountView.setTextColor(Color.WHITE);
        playCountDescView.setTextColor(Color.WHITE);
        // The mask's gradient color is 50% black. The 10dp radius is converted to pixels and
        // passed as two of the corner arguments.
        int maskViewColor = PaletteUtil.withAlpha(0.50f, Color.BLACK);

        int radiu = DensityUtils.dip2px(getContext(), 10.0f);

        bottomMaskView.setBackground(SkinHelper.createCornerGradient(0, maskViewColor, 0, 0, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, radiu, radiu));
    }
}
