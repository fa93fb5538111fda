/*
 * Builds the daily recommended card: a header row with a title image and right-hand text, one
 * featured book in a QuarkBookIntroductionView, and a horizontal list of four more books. All of
 * these sit in a ConstraintLayout whose children are chained by id. For that reason
 * createContentView must add the title, then the introduction, then the list, with each step
 * reading the id of a view made by the step before. setTemplateData accepts exactly five books:
 * the first goes to the introduction view and the other four go to the list.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.qk.data.DailyRecommendedBooks;
import com.bravadex.android.templates.qk.ui.view.QuarkBookIntroductionView;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.TextWidget;
import com.norveza.platform.widgets.recycler.SpacingItemDecoration;

import config.ConfigHelper;
import attach.ViewAttachRegistry;

import java.util.List;

public class QuarkDailyRecommendedTemplate extends BaseTemplate<TemplateContainerData<DailyRecommendedBooks>> {

    public static class QuarkBookRecommendedView extends BookTemplateView{

        Context context;
        private ConstraintLayout rootLayout;
        private ImageView subTitleImage;
        private TextWidget rightTitleText;
        private ImageView leftTitleImage;

        private QuarkBookIntroductionView introductionView;

        /**
         * Last list handed to listWidget, held as a subList view of the data's book list.
         */
        private List<Books> recommendedBooks;

        public QuarkBookRecommendedView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            this.context = context;

            // The root has a fixed width from DimenUtils.dpToPx for 352 and a minimum height for
            // 306; beyond that its height wraps the content.
            rootLayout = new ConstraintLayout(context);
            ConstraintLayout.LayoutParams rootLayoutParams = new ConstraintLayout.LayoutParams(
                    (int)DimenUtils.dpToPx(context, 352),
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            rootLayout.setLayoutParams(rootLayoutParams);
            rootLayout.setMinHeight((int) DimenUtils.dpToPx(context, 306));
            // Order matters: addIntroductionLayout reads leftTitleImage's id and addBooksLayout
            // reads introductionView's id, so swapping these calls would read fields that are
            // still null.
            addTitleLayout(context, rootLayout);
            addIntroductionLayout(context, rootLayout);
            addBooksLayout(context, rootLayout);
            setContentView(rootLayout);
            setContentMargin(dp2px(12), dp2px(12), dp2px(12), 0);
        }

        private void addTitleLayout(Context context, ConstraintLayout root){
            if(root == null)
                return;
            leftTitleImage = new ImageView(context);
            // Ids are set on each view that another view is constrained to, because constraints
            // such as topToBottom refer to views by id.
            leftTitleImage.setId(R.id.iv_daily_recommended_left_title);
            // Constraints.LayoutParams is a subclass of ConstraintLayout.LayoutParams, so its
            // constraint fields work the same here.
            Constraints.LayoutParams leftImgParams = new Constraints.LayoutParams(
                    (int)DimenUtils.dpToPx(context, 75), (int)DimenUtils.dpToPx(context, 34));
            leftImgParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            leftImgParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;

            leftImgParams.leftMargin = DensityUtils.dip2px(context, 15);
            leftImgParams.topMargin = (int) DimenUtils.dpToPx(context, 21);
            leftTitleImage.setLayoutParams(leftImgParams);
            // The title image is a drawable looked up by name through ConfigHelper, not a layout
            // resource.
            leftTitleImage.setImageDrawable(ConfigHelper.getDrawable("", "icon_daily_recommended_title"));
            rootLayout.addView(leftTitleImage);


            rightTitleText = new TextWidget(context);
            rightTitleText.setId(R.id.tv_daily_recommended_right_title);
            // Size and color of the right text are fixed here; only the text itself comes from the
            // title bar data.
            rightTitleText.setAdaptiveTextSize(10F);
            rightTitleText.setTextColor(Color.parseColor("#99687AA9"));

            ConstraintLayout.LayoutParams rightTextParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);

            rightTextParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            rightTextParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            rightTextParams.rightMargin = DensityUtils.dip2px(context, 17f);

            rightTextParams.topMargin = (int) DimenUtils.dpToPx(context, 19);
            rightTitleText.setLayoutParams(rightTextParams);
            rootLayout.addView(rightTitleText);

            subTitleImage = new ImageView(context);
            ConstraintLayout.LayoutParams subTitleImageParams = new ConstraintLayout.LayoutParams(
                    (int)DimenUtils.dpToPx(context, 12), (int)DimenUtils.dpToPx(context, 12));
            // The small icon sits just before the right text and is centered on it vertically,
            // because both its top and its bottom are tied to that text.
            subTitleImageParams.endToStart = rightTitleText.getId();
            subTitleImageParams.topToTop = rightTitleText.getId();
            subTitleImageParams.bottomToBottom = rightTitleText.getId();

            subTitleImageParams.rightMargin = DensityUtils.dip2px(context, 2);
            subTitleImage.setLayoutParams(subTitleImageParams);
            subTitleImage.setImageDrawable(ConfigHelper.getDrawable("", "icon_daily_recommended_sub_title"));
            rootLayout.addView(subTitleImage);
        }

        private void addIntroductionLayout(Context context, ConstraintLayout root){
            if(root == null)
                return;
            introductionView = new QuarkBookIntroductionView(context);
            introductionView.setId(R.id.view_book_introduction);
            ConstraintLayout.LayoutParams recommendedHeaderParams = new ConstraintLayout.LayoutParams(
                    (int)DimenUtils.dpToPx(context, 319 ),
                    (int)DimenUtils.dpToPx(context, 92)
            );

            // Placed below the title image and constrained to both parent sides, so the
            // fixed-width view is centered horizontally.
            recommendedHeaderParams.topToBottom = leftTitleImage.getId();
            recommendedHeaderParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            recommendedHeaderParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            recommendedHeaderParams.leftMargin = DensityUtils.dip2px(context, 18);
            recommendedHeaderParams.rightMargin = DensityUtils.dip2px(context, 15);
            recommendedHeaderParams.topMargin = (int) DimenUtils.dpToPx(context, 14);

            introductionView.setLayoutParams(recommendedHeaderParams);
            root.addView(introductionView);
        }

        private void addBooksLayout(Context context, ConstraintLayout root){
            if(root == null)
                return;

            // List rows are built by BookCoverItemHolder, with this view as owner.
            setItemViewCreator(() -> new BookCoverItemHolder(this));
            // The id is needed because the bottom spacer is constrained below the list.
            listWidget.setId(R.id.rv_books);
            // A horizontal LinearLayoutManager puts the four books in one scrolling row.
            listWidget.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // Spacing is configured on a SpacingItemDecoration that is handed to
            // listWidget.setSpacing.
            SpacingItemDecoration itemDecoration = new SpacingItemDecoration();
            itemDecoration.setRowSpacing(DensityUtils.dip2px(context, 14));
            itemDecoration.setSideMargin(DensityUtils.dip2px(context, 18));
            itemDecoration.setEdgeSpacing(0);
            itemDecoration.setIncludeEdges(false, true);
            listWidget.setSpacing(itemDecoration);

            // MATCH_CONSTRAINT width with start and end tied to the parent makes the list span the
            // root's width.
            Constraints.LayoutParams recommendedBooksParams = new Constraints.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, (int)ConstraintLayout.LayoutParams.WRAP_CONTENT);
            recommendedBooksParams.topToBottom = introductionView.getId();
            recommendedBooksParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            recommendedBooksParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            recommendedBooksParams.topMargin = (int) DimenUtils.dpToPx(context, 14);

            // The cap of 4 matches the four books that setTemplateData passes, indices 1 to 4.
            listWidget.setMaxCount(4);

            root.addView(listWidget, recommendedBooksParams);

            // The spacer adds a fixed gap below the list inside the wrap-content root.
            View bottomSpaceView = new View(context);
            ConstraintLayout.LayoutParams bottomParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    (int)DimenUtils.dpToPx(context, 17));
            bottomParams.topToBottom = listWidget.getId();
            bottomParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            root.addView(bottomSpaceView, bottomParams);
        }

        @Override
        public void setTemplateData(@NonNull Object item, int position) {
            DailyRecommendedBooks dailyRecommendedBooks = (DailyRecommendedBooks) item;
            // Any count other than five hides the card, so four or six books show nothing.
            if(dailyRecommendedBooks == null || dailyRecommendedBooks.getBooks().size() != 5){
                hideTemplate();
                return;
            }

            // Title bar fields are applied only when they are non-empty, so a missing right text
            // or back image keeps whatever the view showed before.
            if(dailyRecommendedBooks.getTitleBar() != null) {
                if(rightTitleText != null){
                    if (!TextUtils.isEmpty(dailyRecommendedBooks.getTitleBar().getRightText())) {
                        rightTitleText.setText(dailyRecommendedBooks.getTitleBar().getRightText());
                    }
                }

                if(!TextUtils.isEmpty(dailyRecommendedBooks.getTitleBar().getBackImage())){
                    setBackImage(dailyRecommendedBooks.getTitleBar().getBackImage());
                }

            }

            if(introductionView != null){
                // Book 0 goes to the introduction view together with the container data and the
                // sub-module name.
                introductionView.bindData(dailyRecommendedBooks.getBooks().get(0), 0, getContainerData(), getSubModuleName());
            }

            if(listWidget != null) {
                if(recommendedBooks != dailyRecommendedBooks.getBooks().subList(1, 5)) {
                    // subList(1, 5) is a view of indices 1 to 4, that is, the remaining four
                    // books.
                    listWidget.setData(dailyRecommendedBooks.getBooks().subList(1, 5));
                    recommendedBooks = dailyRecommendedBooks.getBooks().subList(1, 5);
                }
            }
        }
    }

    @NonNull
    @Override
    public Object getTemplateType() {
        return "DailyRecommend";
    }

    @NonNull
    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new QuarkBookRecommendedView(ViewAttachRegistry.wrapContext(layoutInflater.getContext()));
    }
}
