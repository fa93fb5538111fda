/*
 * Registers the row template for one recommended book in the similar-books list and builds its
 * view. Binding fills the cover, name, score, description and status from a Books record. When the
 * remote flag isBookShelfSimilarBookShowAddShelf is on, it also shows an add-to-shelf button whose
 * style and label depend on whether the book is already shelved. Taps on that button go to
 * AddShelfClickListener, which reaches back into updateAddShelfStyle and addShelfWidget through
 * package-private members. Exposure and whole-row clicks are tracked with book_id, rid_id and
 * rid_type merged with the container's track info, and a row click then navigates using the book's
 * map.
 */
package com.norveza.platform.bookshelf.similarbook.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.BookCoverWidget;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bravadex.android.templates.utils.ClickTracker;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.widgets.TextWidget;

import java.util.HashMap;
import java.util.Map;

import app.service.api.EventService;
import app.config3.ConfigReader;
import locator.ServiceLocator;

public class SimilarBookRecommendBookTemplate extends BaseTemplate<TemplateContainerData<Books>> {

    @Override
    protected @NonNull TemplateView<Books> createTemplateView(@NonNull LayoutInflater inflater,
                                                       @NonNull ViewGroup parent) {
        return new SimilarBookRecommendBookTemplateView(inflater.getContext());
    }

    @Override
    public @NonNull Object getTemplateType() {
        // Type key for this row, distinct from the header template's
        // bookshelf_similar_book_top_item.
        return "bookshelf_similar_book_normal_item";
    }

    static class SimilarBookRecommendBookTemplateView extends BaseTemplateView {

        private BookCoverWidget coverWidget;
        private TextWidget bookNameWidget;
        private TextWidget scoreWidget;
        private TextWidget descWidget;
        private TextWidget stateInfoWidget;
        /**
         * Package-private so AddShelfCallback can change its label after a successful add.
         */
        TextWidget addShelfWidget;
        
        /**
         * 6 dp in pixels, computed once at construction and shared by both button styles for all
         * four corners.
         */
        private final int cornerRadius;

        public SimilarBookRecommendBookTemplateView(Context context) {
            super(context);
            cornerRadius = DensityUtils.dip2px(context.getApplicationContext(), 6);
        }

        /**
         * Shelved books get a CO8 background with CO2 text, and unshelved ones get CO10_35 with
         * CO10 text. Only colors change here; callers set the label text separately.
         */
        void updateAddShelfStyle(boolean addedToShelf) {
            if (addedToShelf) {
                addShelfWidget.setBackgroundDrawable(DrawableUtils2.createRoundDrawable(cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, getContext().getResources().getColor(R.color.CO8)));
                addShelfWidget.setTextColor(getContext().getResources().getColor(R.color.CO2));
            } else {
                addShelfWidget.setBackgroundDrawable(DrawableUtils2.createRoundDrawable(cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, getContext().getResources().getColor(R.color.CO10_35)));
                addShelfWidget.setTextColor(getContext().getResources().getColor(R.color.CO10));
            }
        }

        @Override
        public void createContentView(Context context) {
            setWrapperMargins(0, 0, 0, 0);
            LayoutInflater.from(context).inflate(R.layout.novel_bookshelf_similarbook_item, this);
            // The item layout is inflated straight into this view, and the row height is fixed at
            // 112 dp whatever the content.
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(context.getApplicationContext(), 112)));
            coverWidget = findViewById(R.id.bookshelf_similar_rec_imageview);
            bookNameWidget = findViewById(R.id.bookshelf_similar_rec_book_name);
            scoreWidget = findViewById(R.id.bookshelf_similar_rec_score);
            descWidget = findViewById(R.id.bookshelf_similar_rec_book_desc);
            stateInfoWidget = findViewById(R.id.bookshelf_similar_rec_book_state_info);
            addShelfWidget = findViewById(R.id.bookshelf_similar_book_item_add_shelf);
        }

        @Override
        public void setPosition(int position) {

        }

        @Override
        public void onExposed(int position) {
            // The exposure event is sent only when both container data and the event service are
            // present.
            TemplateContainerData<Books> data = getContainerData();
            if (data != null) {
                Books books = data.getData();
                Map<String, String> trackInfo = data.getTrackInfo();
                EventService eventService = ServiceLocator.getService(EventService.class);
                if (eventService != null) {
                    HashMap<String, String> trackParams = new HashMap<>();
                    trackParams.put("book_id", books.getBookId());
                    trackParams.put("rid_id", books.getRid());
                    trackParams.put("rid_type", books.getRidType());
                    if (trackInfo != null && trackInfo.size() > 0) {
                        trackParams.putAll(trackInfo);
                    }
                    eventService.trackExpose("page_similar_book",
                            "page_similar_book", "similar_recom_book_expose", trackParams);
                }
            }
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            Books books = (Books) data;
            coverWidget.setImageUrl(books.getImgUrl());
            bookNameWidget.setText(books.getBookName());
            scoreWidget.setText(books.getScore());
            descWidget.setText(books.getDesc());
            stateInfoWidget.setText(books.getDisplayInfo());
            
            // The flag is read on every bind, so a config change shows up the next time a row is
            // bound.
            boolean isShowAddShelf = ConfigReader.getBoolean("isBookShelfSimilarBookShowAddShelf", false);
            if (isShowAddShelf) {
                addShelfWidget.setVisibility(VISIBLE);
                
                // Shelf membership is looked up by the book id as a string. The one result drives
                // the style, the label and the listener's alreadyAdded value.
                boolean addedToShelf = ClickTracker.isInShelf(String.valueOf(books.getBookId()));
                updateAddShelfStyle(addedToShelf);
                if (addedToShelf) {
                    addShelfWidget.setText("已加入");
                } else {
                    addShelfWidget.setText("+加书架");
                }
                
                // A new listener is set on every bind, replacing the previous one, so a recycled
                // row never acts on the previous book.
                addShelfWidget.setOnClickListener(
                        new AddShelfClickListener(
                            SimilarBookRecommendBookTemplateView.this, addedToShelf, books
                        )
                );
            } else {
                // A gone button takes no touches, so any listener left from an earlier bind cannot
                // fire.
                addShelfWidget.setVisibility(GONE);
            }
            
            // The row click reads the book from the container data at click time, not the books
            // value from this bind. It tracks the click first and then navigates.
            setOnClickListener(view -> {
                TemplateContainerData<Books> data1 = getContainerData();
                if (data1 != null) {
                    Books books1 = data1.getData();
                    if (books1 != null) {
                        Map<String, String> trackInfo = data1.getTrackInfo();
                        EventService eventService = ServiceLocator.getService(EventService.class);
                        if (eventService != null) {
                            HashMap<String, String> trackParams = new HashMap<>();
                            trackParams.put("book_id", books1.getBookId());
                            trackParams.put("rid_id", books1.getRid());
                            trackParams.put("rid_type", books1.getRidType());
                            if (trackInfo != null && trackInfo.size() > 0) {
                                trackParams.putAll(trackInfo);
                            }
                            eventService.trackClick("page_similar_book",
                                    "page_similar_book", "similar_recom_book_clk", trackParams);
                        }
                        // The book's map is copied into a HashMap of Object values for the
                        // navigator, and the container data is passed alongside it.
                        HashMap<String, Object> jumpData = new HashMap<>(books1.toHashMap());
                        SchemeNavigator.navigate(jumpData, data1);
                    }
                }
            });
        }

        /**
         * After a skin change, shelf state is read again and only the button colors are refreshed.
         * A book added since binding gets the added colors, but the label text is not touched
         * here.
         */
        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            TemplateContainerData<Books> data = getContainerData();
            if (data != null) {
                Books books = data.getData();
                if (books != null) {
                    boolean addedToShelf = ClickTracker.isInShelf(String.valueOf(books.getBookId()));
                    updateAddShelfStyle(addedToShelf);
                }
            }
        }

        
    }

}
