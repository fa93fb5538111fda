/*
 * Registers a template under the type key "NativeDiscoveryRankBook". The template builds a
 * DiscoveryRankView: a title bar above a vertical list of ranked books taken from
 * SearchModuleData. The view hands row creation to RankBookAdapter, which builds one
 * DiscoveryRankWidget per row showing a rank badge, a cover with a corner tag, the book name and
 * an info line. Module and book exposures go to SearchReportUtils. Each row listens for skin
 * changes only while attached to a window and re-applies its colors on every bind.
 */
package com.norveza.platform.search.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.BookCoverWidget;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.ui.BookCornerTagView;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;
import model.SearchModuleData;

public class DiscoveryRankTemplate extends BaseTemplate<TemplateContainerData<SearchModuleData>> {

    @NonNull
    @Override
    public Object getTemplateType() {
        // Key the template framework matches against incoming data to select this template.
        return "NativeDiscoveryRankBook";
    }

    @NonNull
    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // Each call creates a fresh view on the inflater's context.
        return new DiscoveryRankView(inflater.getContext());
    }

    public static class DiscoveryRankView extends BookTemplateView<SearchModuleData> {

        public DiscoveryRankView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            // 20dp horizontal margins and no vertical margin around the whole module.
            setWrapperMargins(dpToPx(20), 0, dpToPx(20), 0);
            initTitleBar(0, 12, 0, 0);
            // The creator lambda passes this view to every RankBookAdapter it makes, so click
            // reports can read this view's container data.
            setItemCreator(() -> new RankBookAdapter(this));
            // Rows stack vertically, one book per row.
            listWidget.setLayoutManager(new LinearLayoutManager(context));
            listWidget.addSpacing(18, 18, false);
            addViewWithPadding(-1, listWidget, 0, 16, 0, 16);
        }

        @Override
        public void onExposed(int index) {
            // The framework's own exposure handling runs before the module-level report.
            super.onExposed(index);
            SearchReportUtils.reportHotModuleExpose(getContainerData());
        }

        @Override
        public void onItemExposed(int index) {
            // The book report runs before super, using the book at the exposed index.
            SearchReportUtils.reportHotBookExpose(getContainerData(), getBookAt(index));
            super.onItemExposed(index);
        }

        @Override
        public void setTemplateData(@NonNull SearchModuleData data, int position) {
            SearchModuleData searchModuleData = (SearchModuleData) data;
            setTitleBarData(searchModuleData.getTitleBar());
            // Rows are created and bound by the RankBookAdapter installed in createContentView.
            listWidget.setData(searchModuleData.getBooks());

            // Applied after the title data is set, so the title ends at 16 scaled by DimenUtils
            // and given in pixels.
            titleBarWidget.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getScaledSize(getContext(), 16.0F));
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            // Drops the background that the skin update may have applied, leaving the module
            // transparent.
            setBackgroundDrawable(null);
        }

        @Override
        public void setPosition(int position) {
            // Guarded because setPosition can run when no title bar widget exists. It only
            // re-applies the title size.
            if (titleBarWidget != null) {
                titleBarWidget.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getScaledSize(getContext(), 16.0F));
            }
        }
    }

    public static class DiscoveryRankWidget extends LinearLayout implements SkinAware {
        /**
         * Last book passed to bindBook. It may be null.
         */
        private Books book;

        private BookCoverWidget coverWidget;
        private TextView nameText;
        private TextView infoText;
        private TextView rankText;
        private FrameLayout rankContainer;
        private ImageView rankIcon;
        private BookCornerTagView cornerTagView;

        public DiscoveryRankWidget(Context context) {
            this(context, null);
        }

        public DiscoveryRankWidget(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        /**
         * Builds the row left to right: rank badge, cover, then a vertical column with name and
         * info text, all centered vertically.
         */
        public DiscoveryRankWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            rankContainer = new FrameLayout(context);
            // An 18x18dp frame that stacks the rank icon and the rank number.
            addView(rankContainer, new LayoutParams(DensityUtils.dip2px(getContext(), 18), DensityUtils.dip2px(getContext(), 18)));

            rankIcon = new ImageView(context);
            // The 17x18dp icon sits centered in the frame.
            FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(getContext(), 17), DensityUtils.dip2px(getContext(), 18));
            iconParams.gravity = Gravity.CENTER;
            rankContainer.addView(rankIcon, iconParams);

            rankText = new TextView(context);
            rankText.getPaint().setFakeBoldText(true);
            rankText.setTypeface(SearchTypefaceHolder.getTypeface());
            rankText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            FrameLayout.LayoutParams rankTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The number is added after the icon, so it draws over it, 4dp from the top and
            // centered horizontally.
            rankTextParams.topMargin = DensityUtils.dip2px(getContext(), 4);
            rankTextParams.gravity = Gravity.CENTER_HORIZONTAL;
            rankContainer.addView(rankText, rankTextParams);

            coverWidget = new BookCoverWidget(context);
            coverWidget.setCoverSize(45f);
            // The cover is 45x60dp with a 7dp gap after the rank badge.
            LayoutParams coverWidgetParams = new LayoutParams(DensityUtils.dip2px(getContext(), 45), DensityUtils.dip2px(getContext(), 60));
            coverWidgetParams.leftMargin = DensityUtils.dip2px(getContext(), 7f);
            addView(coverWidget, coverWidgetParams);

            cornerTagView = new BookCornerTagView(getContext());
            cornerTagView.attachCover(coverWidget.getBookCoverView());
            RelativeLayout.LayoutParams cornerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The corner tag is aligned to the right edge of the cover image, found by that view's
            // id.
            cornerParams.addRule(RelativeLayout.ALIGN_RIGHT, coverWidget.getBookCoverView().getId());
            coverWidget.addView(cornerTagView, cornerParams);
            cornerTagView.setTagSize(18, 41, 11, 7, 2);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(VERTICAL);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The text column starts 9dp after the cover.
            layoutParams.leftMargin = DensityUtils.dip2px(getContext(), 9);
            addView(linearLayout, layoutParams);

            nameText = new TextView(context);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            nameText.setSingleLine(true);
            // Both text lines are single-line and end with an ellipsis when too long.
            nameText.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams nameTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            linearLayout.addView(nameText, nameTextParams);

            infoText = new TextView(context);
            infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            infoText.setSingleLine(true);
            infoText.setEllipsize(TextUtils.TruncateAt.END);

            LinearLayout.LayoutParams infoTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            infoTextParams.topMargin = DensityUtils.dip2px(getContext(), 2);

            linearLayout.addView(infoText, infoTextParams);

            // Clicking anywhere on a row asks the SearchSuggestListener to show suggestions.
            setOnClickListener(new RankWidgetClickListener());
        }

        /**
         * index is zero-based. The shown rank is index + 1, and the top three rows hide the number
         * and rely on the rank1 to rank3 icons. For example, index 0 shows the rank1 icon with no
         * number, and index 3 shows "4" over the rank4 icon. A null book leaves the row's earlier
         * content in place.
         */
        public void bindBook(Books book, int index) {
            this.book = book;
            if (book != null) {
                rankText.setText(String.valueOf(index +1));
                if (index < 3) {
                    rankText.setVisibility(View.GONE);
                } else {
                    rankText.setVisibility(View.VISIBLE);
                }
                if (index == 0) {
                    rankIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_ic_rank1));
                } else if (index == 1) {
                    rankIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_ic_rank2));
                } else if (index == 2) {
                    rankIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_ic_rank3));
                } else {
                    rankIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_ic_rank4));
                }

                coverWidget.setData(book);
                cornerTagView.setCornerTag(book.getCornerTag());
                nameText.setText(this.book.getBookName());
                infoText.setText(this.book.getDisplayInfo());
            }
            // Colors are re-applied on every bind, even when book is null.
            onSkinUpdate();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Registers only while attached and unregisters on detach, so detached rows receive no
            // skin events. The immediate update picks up any skin change that happened while the
            // row was detached.
            SkinHelper.registerSkinListener(getContext(), this);
            onSkinUpdate();
        }

        @Override
        protected void onDetachedFromWindow() {
            SkinHelper.unregisterSkinListener(getContext(), this);
            super.onDetachedFromWindow();
        }

        @Override
        public void onSkinUpdate() {
            if (nameText != null) {
                // Name, info and rank colors come from the CO1, CO13 and CO3 resources, which are
                // re-read on each call.
                nameText.setTextColor(getResources().getColor(R.color.CO1));
            }
            if (infoText != null) {
                infoText.setTextColor(getResources().getColor(R.color.CO13));
            }
            if (rankText != null) {
                rankText.setTextColor(getResources().getColor(R.color.CO3));
            }
            if (rankIcon != null) {
                // The rank icon is tinted with the current skin's color filter instead of being
                // recolored.
                rankIcon.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
            }
        }
    }
}
