/*
 * Renders the page shown for a book taken off the shelf: a centered title, a prompt, and an
 * optional button that turns to the next page. The constructor inflates the layout, wires the
 * click listener and applies the current render params. It then positions the views: the title at
 * a quarter of the screen height, the prompt 30dp below it, and the button 62dp plus the reader's
 * bottom margin above the bottom. onBindView fills the text from the presenter's page builder, and
 * updateParams reapplies the side padding, text colors and button background whenever the reader
 * params change.
 */
package com.norveza.novel.platform.reader.page;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.skin2.SkinUtils;

import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.view.reader.page.ReadPageView;
import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.ReaderColors;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.platform.framework.util.DensityUtils;

import display.DisplayUtils;
import extension.ExtensionStyle;

import java.util.List;

/**
 * 书籍下架页布局
 */
public class OffShelfPageView extends ReadPageView implements View.OnClickListener {
    private RelativeLayout contentLayout;

    private ReaderTitleView titleView;

    private TextView promptView;

    private TextView nextButton;

    /**
     * The presenter's read view helper; updateParams reads the title text size from it.
     */
    private ExtensionStyle textStyle;

    /**
     * Supplies the title, prompt and button data for each bound controller.
     */
    private final AbstractPageInfoBuilder pageDataProvider;

    /**
     * Side padding of the content layout, recomputed from the screen orientation in every
     * updateParams.
     */
    private int horizontalPadding;

    public OffShelfPageView(DalmeRia reader) {
        // The view is built on the context returned by SkinUtils.getSkinContext, and that context
        // is used for the inflation and resource lookups below.
        super(SkinUtils.getSkinContext(reader.getContext()), reader.getReader());
        NovelReadPresenter presenter = reader.getPresenter();
        this.pageDataProvider = presenter.getNovelPage();
        this.textStyle = presenter.getReadViewHelper();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_offshelf_page_view, this, true);

        contentLayout = findViewById(R.id.rl_offshelf_page);

        titleView = findViewById(R.id.reader_title);
        titleView.setExtensionStyleHelper(textStyle);
        titleView.setGravity(Gravity.CENTER);

        promptView = findViewById(R.id.tv_prompt);
        promptView.setGravity(Gravity.CENTER);

        nextButton = findViewById(R.id.tv_go_next);
        // 继续阅读后续[xx]的按钮字体大小16sp
        nextButton.setTextSize(16f);
        // 按钮文字居中
        nextButton.setGravity(Gravity.CENTER);

        util.DimenUtils.dpToPx(44f);

        nextButton.setOnClickListener(this);

        // This runs after all views are looked up, so its null checks pass here. It requires
        // the reader and its render params to be non-null.
        updateParams(getReader().getRenderParams());
        // 标题距离顶部25%屏幕高度
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // For example, a screen height of 2400 px gives a top margin of 600 px; the int cast drops
        // any fraction.
        titleLayoutParams.topMargin = (int) (DensityUtils.getScreenHeight(getContext()) * 0.25);

        // 描述信息在标题下方间距30dp
        RelativeLayout.LayoutParams promptViewLayoutParams = (RelativeLayout.LayoutParams) promptView.getLayoutParams();
        promptViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.reader_title);
        promptViewLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 30f);

        // 继续阅读按钮距离页底62dp加阅读器底部边距
        RelativeLayout.LayoutParams btnLayoutParams = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
        btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (getReader() != null && getReader().getRenderParams() != null) {
            // Both 62 and the render params' bottom margin go through dip2px, so the bottom margin
            // is treated as a dp value; without a reader, the margin from the layout stays.
            btnLayoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 62) + DensityUtils.dip2px(getContext(), getReader().getRenderParams().getBottomMargin());
        }
    }

    private boolean isVerticalScreen() {
        if (getReader() == null) {
            return false;
        }
        // An orientation value of 1 counts as vertical, and with no reader the wider landscape
        // padding applies.
        return getReader().getRenderParams().getScreenOrientation() == 1;
    }

    private void setGoToNextData(PageBtnInfo btnInfo) {
        if (btnInfo == null) {
            return;
        }
        // The button info is stored as the view's tag, replacing any earlier one.
        setTag(btnInfo);
        String text = btnInfo.getBtnText();
        // Null or empty text sets the button to GONE, so it takes no space in the layout.
        if (!TextUtils.isEmpty(text)) {
            nextButton.setVisibility(VISIBLE);
            nextButton.setText(text);
        } else {
            nextButton.setVisibility(GONE);
        }
    }

    @Override
    public int getPriorityType() {
        return 0;
    }

    @Override
    public void onBindView(ReadController readController) {
        super.onBindView(readController);
        if (readController == null) {
            return;
        }
        PageShowInfo pageShowInfo = pageDataProvider.buildPageInfo(readController);

        // 书籍下架页面-标题设置
        titleView.setText(pageShowInfo.getTitle());

        // 书籍下架页面-描述信息设置
        PromptInfo promptInfo = pageShowInfo.getPromptInfo();
        // An empty prompt clears the text, so a reused view does not keep the last book's prompt.
        if (promptInfo != null && !TextUtils.isEmpty(promptInfo.getText())) {
            promptView.setText(promptInfo.getText());
        } else {
            promptView.setText("");
        }

        // A missing or empty list returns without touching the button, so it keeps its earlier
        // text and visibility.
        List<PageBtnInfo> btnList = pageShowInfo.getBtnList();
        if (btnList == null || btnList.isEmpty()) {
            return;
        }
        // 继续阅读按钮设置相关数据-按钮文本等
        PageBtnInfo btnInfo = btnList.get(0);
        // Only the first button entry is used.
        setGoToNextData(btnInfo);
    }

    @Override
    public void onClick(View v) {
        // The click turns to the next page only while a reader exists.
        if (v == nextButton && getReader() != null) {
            getReader().turnNextPage();
        }
    }

    @Override
    public void updateParams(@NonNull ReaderParams readerParams) {
        super.updateParams(readerParams);
        // 28dp side padding in portrait, 88dp otherwise.
        if (isVerticalScreen()) {
            horizontalPadding = DensityUtils.dip2px(getContext(), 28);
        } else {
            horizontalPadding = DensityUtils.dip2px(getContext(), 88);
        }
        if (titleView != null) {
            titleView.setTextSize(textStyle.getTitleTextSize());
            titleView.setTextColor(ReaderColors.getPrimaryTextColor());
        }
        if (promptView != null) {
            promptView.setTextColor(ReaderColors.getSecondaryTextColor());
        }
        if (nextButton != null) {
            nextButton.setTextColor(ReaderColors.getPrimaryTextColor());
            // The background is rebuilt on every update as a rectangle with 8dp corners in R_CO_7;
            // under the night skin it is passed through applyNightFilter before being set.
            int radius = DensityUtils.dip2px(getContext(), 8);
            int color = getContext().getResources().getColor(R.color.R_CO_7);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setColor(color);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            if (SkinUtils.isNightSkin(getContext())) {
                Drawable nightDrawable = SkinUtils.applyNightFilter(gradientDrawable);
                nextButton.setBackground(nightDrawable);
            } else {
                nextButton.setBackground(gradientDrawable);
            }
        }
        if (contentLayout != null) {
            // Only the sides are padded; vertical placement comes from the layout rules set in the
            // constructor.
            contentLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }
    }
}
