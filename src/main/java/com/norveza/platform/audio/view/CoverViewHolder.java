package com.norveza.platform.audio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.audio.AudioUtils;
import com.norveza.platform.audio.PlatformChecker;
import com.norveza.platform.audio.view.widget.NewAudioMarqueeTextView;
import com.norveza.platform.audio.view.widget.SquareCardView;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.NetImageView;

import java.util.ArrayList;

import config.ConfigHelper;
import locator.ServiceLocator;
import androidx.palette.graphics.Palette;
import util.ScreenUtil;
import app.service.api.TrackerService;

/**
 * 听书页封面布局
 */
public class CoverViewHolder extends AudioBookCoverView {
    public NetImageView cover;
    private final View rootView;
    private final View playInfoLayout;
    private ConstraintLayout nameLayout;
    private TextView chapterNameText;
    private NewAudioMarqueeTextView nameText;
    private SquareCardView coverContainer;
    private ImageWidget audioBgView;
    private ImageWidget sourceWaterMark;
    private ImageView entryIcon;
    private boolean colorsApplied;

    public CoverViewHolder(View view) {
        rootView = view.findViewById(R.id.root_content_view);
        playInfoLayout = view.findViewById(R.id.play_book_info_layout);
        cover = view.findViewById(R.id.listen_book_cover);
        TextView debugSyncText = view.findViewById(R.id.debug_audio_sync_text);
        chapterNameText = view.findViewById(R.id.tv_book_name);
        nameText = view.findViewById(R.id.tv_book_name_chapter_name);
        coverContainer = view.findViewById(R.id.listen_book_cover_container);
        entryIcon = view.findViewById(R.id.iv_detail_entry);
        nameLayout = view.findViewById(R.id.cl_book_name);
        sourceWaterMark = view.findViewById(R.id.ximalaya_water_mark);
        audioBgView = view.findViewById(R.id.iv_audio_bg);

        if (!colorsApplied) {
            colorsApplied = true;

            int defaultCoverId = R.drawable.sq_img_listen_default_cover;
            if (PlatformChecker.isUcPlatform()) {
                defaultCoverId = R.drawable.uc_img_listen_default_cover;
            } else if (PlatformChecker.isQuarkPlatform()) {
                defaultCoverId = R.drawable.qk_img_listen_default_cover;
            }

            ConfigHelper.setDefaultImage(cover, defaultCoverId);
        }
        int drawableId = R.drawable.qk_img_listen_default_cover;
        Bitmap bitmap = BitmapFactory.decodeResource(rootView.getContext().getResources(), drawableId);
        pickBookCoverColor(bitmap);
    }

    @Override
    public void setBookInfo(ReadBookInfo bookInfo) {
    }

    @Override
    public void setBookCoverSquare(boolean isBookCoverSquare) {
        if (coverContainer != null) {
        ViewGroup.LayoutParams layoutParams = coverContainer.getLayoutParams();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.width = isBookCoverSquare ? RelativeLayout.LayoutParams.MATCH_PARENT : (int) ScreenUtil.dpToPx(rootView.getContext(), 210f);
            params.height = isBookCoverSquare ? RelativeLayout.LayoutParams.WRAP_CONTENT : (int) (ScreenUtil.dpToPx(rootView.getContext(), 210f) / 0.75);
            params.setMargins(
                    isBookCoverSquare ? DensityUtils.dip2px(rootView.getContext(), 33f) : 0,
                    0,
                    isBookCoverSquare ? DensityUtils.dip2px(rootView.getContext(), 33f) : 0,
                    0
            );
            coverContainer.setRadius(DensityUtils.dip2px(rootView.getContext(), isBookCoverSquare ? 24f : 16f));
            coverContainer.setSquareEnabled(isBookCoverSquare);
        }
    }

    @Override
    public void setListenBookCover(ImageDrawable2 bookMeta) {
        cover.setImageDrawable(bookMeta);
    }

    @Override
    public void setBookNameAndChapterName(String bookName, String chapterName) {
        if (nameText != null) {
            nameText.setText(chapterName);
        }

        if (chapterNameText != null) {
            chapterNameText.setText(bookName);
        }
    }

    @Override
    public void setDebugSyncTextView(String text) {
    }

    @Override
    public void setIvAudioBg(@Nullable Drawable bg) {
        audioBgView.setImageDrawable(bg);
    }

    @Override
    public void setSourceIcon(String sourceIcon) {
        if (sourceWaterMark != null) {
            if (sourceIcon != null) {
                sourceWaterMark.setVisibility(View.VISIBLE);
                sourceWaterMark.setImageUrl(sourceIcon);
            } else {
                sourceWaterMark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause(boolean isBookCoverSquare) {
        if (coverContainer != null) {
            int defaultCoverId;
            if (PlatformChecker.isUcPlatform()) {
                defaultCoverId = R.drawable.uc_img_listen_default_cover;
            } else if (PlatformChecker.isQuarkPlatform()) {
                defaultCoverId = isBookCoverSquare ? R.drawable.qk_img_listen_square_cover :
                        R.drawable.qk_img_listen_rectangle_cover;
                setBookCoverSquare(isBookCoverSquare);
            } else {
                defaultCoverId = R.drawable.sq_img_listen_default_cover;
            }
            ConfigHelper.setDefaultImage(cover, defaultCoverId);
        }
    }

    @Override
    public void calcViewHeight(int titleHeight, int totalHeight) {
        int minHeight = (AudioUtils.getScreenHeight(rootView.getContext()) / 2) - titleHeight;
        playInfoLayout.setMinimumHeight(minHeight);
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {

    }

    @Override
    public void handleIvEntryIcon(boolean show) {
        if (entryIcon != null) {
            entryIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        if (nameLayout != null) {
            nameLayout.setOnClickListener(listener);
        }
    }

    @Override
    public Context getContext() {
        return rootView.getContext();
    }

    private static final ArrayList<AudioUtils.HsvColor> coverColorSchemes = new ArrayList<>();
    int bgStartColor;
    int bgEndColor;

    static {
        int[] colors = {};
        for (int color : colors) {
            coverColorSchemes.add(AudioUtils.HsvColor.fromColor(color));
        }
    }

    @Override
    public void pickBookCoverColor(Bitmap bitmap) {
        colorsApplied = false;
        Palette.Builder cache = new Palette.Builder(bitmap);
        cache.generate((data) -> {
            applyBookCoverPalette(this, data);
        });
    }

    public static void applyBookCoverPalette(CoverViewHolder holder, Palette data) {
        if (data != null && data.getDominantSwatch() != null) {
            int bookColor = data.getDominantSwatch().getRgb();
            {
                float[] hsl = new float[3];
                ColorUtils.colorToHSL(bookColor, hsl);
                hsl[1] = 0.25f;
                hsl[2] = 0.35f;
                holder.bgStartColor = ColorUtils.HSLToColor(hsl);
            }

            {
                float[] hsl = new float[3];
                ColorUtils.colorToHSL(bookColor, hsl);
                hsl[1] = 0.25f;
                hsl[2] = 0.15f;

                holder.bgEndColor = ColorUtils.HSLToColor(hsl);
            }

            ServiceLocator.get(TrackerService.class).post(() -> {
                Drawable bgDrawable = SkinHelper.createShapedGradient(
                        holder.bgStartColor,
                        holder.bgEndColor,
                        0,
                        0,
                        GradientDrawable.Orientation.TOP_BOTTOM);
                holder.audioBgView.setImageDrawable(bgDrawable);
            });
        }
    }

}
