/*
 * Shows one book as a row with cover, name, score, display info and description, built from an
 * inflated layout. setTemplateData binds the first book of the list and keeps it in currentBook.
 * onExposed reports that book through ClickReporter, and a NativeOneBookAndDescClickListener
 * handles clicks on the row. applySkin recolours the text views on each skin change.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.NativeOneBookAndDescList;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bravadex.android.templates.ui.BookCoverView;
import com.bravadex.android.templates.utils.ClickReporter;
import com.bravadex.android.templates.utils.ViewSizeUtils;
import com.bririlin.browser.R;
import com.norveza.platform.widgets.TextWidget;

import attach.ViewAttachRegistry;

public class NativeOneBookAndDescListTemplate extends BaseTemplate<TemplateContainerData<NativeOneBookAndDescList>> {

    @Override
    @NonNull
    public Object getTemplateName() {
        return "NativeOneBookAndDescList";
    }

    @Override
    protected TemplateView createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        Context context = ViewAttachRegistry.wrapContext(inflater.getContext());
        return new NativeOneBookAndDescListView(context);
    }

    public static class NativeOneBookAndDescListView extends BaseTemplateView {

        private View contentView;

        private TextWidget descView;
        private TextWidget nameView;
        private TextWidget scoreView;
        private TextWidget scoreUnitView;
        private BookCoverView coverView;
        private TextWidget displayInfoView;

        /**
         * Holds the last bound book. It is null until setTemplateData binds a non-empty list, and
         * onExposed reports whatever it holds at that time.
         */
        Books currentBook;

        public NativeOneBookAndDescListView(@NonNull Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            // Adds 13dp above and 14dp below the content, with no horizontal padding.
            setContentPadding(0, dpToPx(13), 0, dpToPx(14));
            contentView = LayoutInflater.from(context).inflate(R.layout.view_template_native_one_book_and_desc_list,
                    this, false);
            descView = contentView.findViewById(R.id.tpl_book_desc);
            nameView = contentView.findViewById(R.id.tv_book_name);
            scoreView = contentView.findViewById(R.id.tpl_score);
            scoreUnitView = contentView.findViewById(R.id.tpl_score_unit);
            coverView = contentView.findViewById(R.id.tpl_book_cover_view);
            displayInfoView = contentView.findViewById(R.id.tpl_book_display_info);
            // The cover is resized to 42dp.
            ViewSizeUtils.resizeByDp(coverView, 42);
            contentView.setOnClickListener(new NativeOneBookAndDescClickListener(this));
            addViewWithPadding(ViewGroup.LayoutParams.MATCH_PARENT, contentView, 0, 0, 0, 0);
        }

        @Override
        public void onExposed(int index) {
            super.onExposed(index);
            // Always reports position 0, since only one book is shown.
            ClickReporter.reportExposure(getContainerData(), currentBook, null, 0);
        }

        @Override
        public void setTemplateData(@NonNull Object data, int index) {
            NativeOneBookAndDescList list = (NativeOneBookAndDescList) data;
            // Any exception thrown while binding is caught and discarded. Views set before the
            // throw keep their new values, and the rest keep their old ones.
            try {
                // A null or empty book list hides the view, and currentBook keeps its previous
                // value.
                if (list.getBooks() == null || list.getBooks().isEmpty()) {
                    hide();
                    return;
                }
                String descText;
                String numText;
                String displayInfoText;
                String coverUrl;
                // Only the first book is used; any others in the list are ignored.
                currentBook = list.getBooks().get(0);
                // Each view is null-checked because the layout lookup returns null for a missing
                // id, and each view is filled only if it was found.
                if (nameView != null) {
                    nameView.setText(currentBook.getBookName());
                }

                if (descView != null) {
                    descText = currentBook.getDesc();
                    descView.setText(descText);
                }

                if (scoreView != null) {
                    numText = currentBook.getScore();
                    scoreView.setText(numText);
                }

                if (displayInfoView != null) {
                    displayInfoText = currentBook.getDisplayInfo();
                    displayInfoView.setText(displayInfoText);
                }

                if (coverView != null) {
                    coverUrl = currentBook.getImgUrl();
                    // The cover is given the image URL string, not the Books object.
                    coverView.setData(coverUrl);
                }
            } catch (Throwable ignore) {

            }
        }

        @Override
        public void applySkin() {
            super.applySkin();
            if (nameView != null) {
                nameView.setTextColor(getResources().getColor(R.color.CO1));
            }
            if (descView != null) {
                descView.setTextColor(getResources().getColor(R.color.CO3));
            }
            if (displayInfoView != null) {
                displayInfoView.setTextColor(getResources().getColor(R.color.CO3));
            }
            if (scoreView != null) {
                scoreView.setTextColor(getResources().getColor(R.color.CO12));
            }
            // scoreUnitView gets its colour here, but setTemplateData never sets its text.
            if (scoreUnitView != null) {
                scoreUnitView.setTextColor(getResources().getColor(R.color.CO12));
            }
        }
    }
}
