/*
 * Shows one book on the shelf: its cover, title, progress text and a small corner label. The
 * label's text and background depend on the item's type and flags. bind fills all of these,
 * refreshes the cover and the text colours, then sends exposure statistics, and it does so on
 * every call. setEditMode puts the cover into select mode and hides the progress. toggleSelected
 * flips the bound item's selection flag. The static getLabelBackground is also used by the group
 * view.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import b60.SkinAware;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.model.domain.ShelfItem;
import com.alrivik.ui.resource.ResourceUtil;
import quark.novel.util.SkinImageUtils;
import util.DimenUtil;
import bookshelf.stat.BookShelfStatHelper;

import org.jetbrains.annotations.NotNull;

/**
 * 【书架Tab】书架item.
 */
public class BookShelfItemView extends ConstraintLayout implements View.OnClickListener, SkinAware {
    /**
     * Corner radius for every label, computed once at class load from 4dp.
     */
    public static final int labelRadius;
    private ShelfItem shelfItem;
    private boolean editMode;

    private BookShelfCoverView coverView;
    private TextView titleView;
    private TextView descView;
    private TextView labelView;

    static {
        int density = ResourceUtil.density;
        labelRadius = DimenUtil.dpToPx(4.0F);
    }

    public BookShelfItemView(@NonNull @NotNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.novel_bookshelf_item, this);
        ImageView shadowView = findViewById(R.id.iv_shadow);
        coverView = findViewById(R.id.book_cover_view);
        // 禁用 item 封面的 效果
        coverView.setEnableScaleContent(false);
        coverView.setRadius(10.0F);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        labelView = findViewById(R.id.tv_label);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * NORMAL gives a flat, semi-transparent rounded rectangle. UPDATE and RECOMMEND give
     * left-to-right two-colour gradients. A null type reaches the last branch and gets a gradient
     * whose two ends are both the NORMAL colour.
     */
    public static Drawable getLabelBackground(LabelType type) {
        Drawable drawable;
        if (type == LabelType.NORMAL) {
            drawable = ResourceUtil.getRoundRectDrawable(labelRadius, labelRadius, labelRadius, labelRadius,
                    Color.parseColor("#80444444"));
        } else {
            int fromColor;
            int toColor;
            if (type == LabelType.UPDATE) {
                fromColor = Color.parseColor("#FF523E");
                toColor = Color.parseColor("#FF7F5A");
            } else if (type == LabelType.RECOMMEND) {
                fromColor = Color.parseColor("#2068FF");
                toColor = Color.parseColor("#459EFF");
            } else {
                fromColor = Color.parseColor("#80444444");
                toColor = Color.parseColor("#80444444");
            }

            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{fromColor, toColor});
            gradientDrawable.setCornerRadius(labelRadius);
            // 0 is GradientDrawable.LINEAR_GRADIENT.
            gradientDrawable.setGradientType(0);
            drawable = gradientDrawable;
        }
        return drawable;
    }


    /**
     * 刷新封面
     */
    public void refreshCover() {
        // The cover redraws from the selection state it keeps itself.
        coverView.syncSelectedState();
    }

    /**
     * A null item keeps the current binding. Label priority for NorveZa novels is update, then
     * recommend, then state 1 ("连载"), then everything else ("完结"). For other types it is story,
     * then podcast, then comic video, then voice book. Any other item hides the label.
     */
    public void bind(ShelfItem shelfItem) {
        if (shelfItem == null) {
            return;
        }
        this.shelfItem = shelfItem;
        // 封面
        coverView.setData(shelfItem);
        // 标题
        titleView.setText(shelfItem.getTitle());
        // 进度
        String progress = shelfItem.isWebNovelUrlInvalid() ? "链接失效" : shelfItem.buildDisplayProgress();
        descView.setText(progress);
        // 刷新 封面
        refreshCover();
        // Each branch sets or clears the label's visibility, so a rebound view does not keep a
        // label from its previous item.
        if (shelfItem.isNorveZaNovel()) {
            // 标签
            labelView.setVisibility(View.VISIBLE);
            Drawable labelBackground;
            String labelText;
            if (shelfItem.getIsUpdate()) {
                labelBackground = getLabelBackground(LabelType.UPDATE);
                labelText = "更新";
            } else if (shelfItem.isRecommendBook()) {
                labelBackground = getLabelBackground(LabelType.RECOMMEND);
                labelText = "推荐";
            } else {
                labelBackground = getLabelBackground(LabelType.NORMAL);
                if (shelfItem.getState() == 1) {
                    labelText = "连载";
                } else {
                    labelText = "完结";
                }
            }
            labelView.setBackground(labelBackground);
            labelView.setText(labelText);
        } else if (shelfItem.isShortStory()
                || shelfItem.isHimalayaVoiceBook()
                || shelfItem.isPodcast()
                || shelfItem.isComicVideo()
        ) {
            // All four non-novel types use the NORMAL background. Only their text differs.
            String text;
            if (shelfItem.isShortStory()) {
                text = "故事";
            } else if (shelfItem.isPodcast()) {
                text = "播客";
            } else if (shelfItem.isComicVideo()) {
                text = "漫剧";
            } else {
                text = "有声";
            }
            labelView.setBackground(getLabelBackground(LabelType.NORMAL));
            labelView.setText(text);
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }

        // 刷新 皮肤
        refreshSkin();

        // These reports run on every bind, so rebinding the same item reports it again. Any
        // deduplication is up to the helper.
        if(shelfItem.isRecommendBook()){
            //书籍曝光数据上报
            BookShelfStatHelper.reportRecom2ShelfExpose(shelfItem);
        }

        if(shelfItem.isWebNovelUrlInvalid()) {
            // 书籍链接失效曝光统计
            BookShelfStatHelper.reportInvalidBookExpose(shelfItem);
        }
        //书籍曝光数据上报
        BookShelfStatHelper.reportNovelExpose(shelfItem);
    }

    /**
     * 改变选中状态
     *
     * @return 选中状态
     */
    public boolean toggleSelected() {
        // Must only be called after bind, because shelfItem is null before then.
        shelfItem.setSelected(!shelfItem.isSelected());
        return shelfItem.isSelected();
    }

    public ShelfItem getCurrentShelfItem() {
        return shelfItem;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        SkinHelper.registerSkinListener(SkinImageUtils.getSkinContext(getContext()), this);
        // 刷新 皮肤
        refreshSkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(SkinImageUtils.getSkinContext(getContext()), this);
    }

    public void setActionDispatcher(LifecycleDispatcher actionDispatcher) {
        coverView.setActionDispatcher(actionDispatcher);
    }

    /**
     * 是否处于编辑模式
     *
     * @param editMode 是否编辑模式
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Select mode is passed on to the cover, which draws the selection itself.
        coverView.setSelectMode(editMode);
        // 处于编辑态描述消失
        descView.setVisibility(editMode ? GONE : VISIBLE);
    }

    @Override
    public void refreshSkin() {
        // Only the text colours follow the skin. The label background is set in bind and is not
        // redone on a theme change.
        titleView.setTextColor(getResources().getColor(R.color.CO1));
        descView.setTextColor(getResources().getColor(R.color.CO3));
        labelView.setTextColor(getResources().getColor(R.color.CO25));
    }

    /**
     * Chooses which background getLabelBackground builds.
     */
    public enum LabelType {
        UPDATE,
        RECOMMEND,
        NORMAL;

        private LabelType() {
        }
    }
}
