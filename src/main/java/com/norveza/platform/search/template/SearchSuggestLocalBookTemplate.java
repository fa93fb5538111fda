/*
 * Template "SearchSuggestLocalItem" draws one shelf book that matches the query: a cover, a
 * highlighted title, an action label, an audio badge and, for local type 5, a "故事" corner tag.
 * createContentView inflates a 64dp row and caches its widgets. setTemplateData fills them from a
 * Books item, fixes the title's maximum width, picks the cover source from FeatureSwitch and the
 * local book type, and installs a SearchSuggestLocalBookClickListener. onSkinUpdate, posted after
 * each bind, reapplies the title colour and the shelf mark background, and onExposed logs
 * "page_search_associate_shelf_bk_expose".
 */
package com.norveza.platform.search.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.BookCoverWidget;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.widgets.TextWidget;

import java.util.Collections;

import attach.ViewAttachRegistry;

import app.service.api.AdService;
import app.service.api.EventService;

import locator.ServiceLocator;

import textutil.SearchTextHelper;

public class SearchSuggestLocalBookTemplate extends BaseTemplate<TemplateContainerData<Books>> {
    @NonNull
    @Override
    public Object getTemplateName() {
        // Must equal the "SearchSuggestLocalItem" key that SearchTemplateRegistry maps to Books.
        return "SearchSuggestLocalItem";
    }

    @NonNull
    @Override
    protected TemplateView<Books> createTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchSuggestLocalBookItemView(ViewAttachRegistry.wrapContext(inflater.getContext()));
    }

    public static class SearchSuggestLocalBookItemView extends BaseTemplateView {

        private View rootView;
        private BookCoverWidget coverWidget;
        private TextWidget coverNameWidget;
        private TextWidget nameWidget;
        private TextWidget addShelfMarkWidget;
        private TextWidget localRightButtonWidget;
        private RelativeLayout audioLayout;

        public SearchSuggestLocalBookItemView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            setWrapperMargins(0, 0, 0, 0);
            rootView = LayoutInflater.from(context).inflate(R.layout.search_suggest_local_book_item, null);
            addContentView(rootView);
            // Set after addContentView because the inflated root has no layout params before it is
            // attached.
            rootView.getLayoutParams().height = DensityUtils.dip2px(context, 64);
            coverWidget = rootView.findViewById(R.id.suggest_book_cover);
            coverNameWidget = rootView.findViewById(R.id.suggest_book_cover_name);
            nameWidget = rootView.findViewById(R.id.suggest_book_name);
            nameWidget.getPaint().setFakeBoldText(true);
            addShelfMarkWidget = rootView.findViewById(R.id.suggest_add_shelf_mark);
            localRightButtonWidget = rootView.findViewById(R.id.suggest_local_right_button);
            localRightButtonWidget.getPaint().setFakeBoldText(true);
            audioLayout = findViewById(R.id.suggest_book_cover_audio);
        }

        @Override
        public void onExposed(int screenPosition) {
            TemplateContainerData<Books> data = getContainerData();
            if (data != null) {
                String scene = data.getPageKey();
                EventService eventService = ServiceLocator.get(EventService.class);
                eventService.trackExposure(scene, scene, "page_search_associate_shelf_bk_expose", data.getStatParams());
            }
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            Books book = (Books) data;
            {
                // Unlike the suggestion row, the name widget stays visible even when the book name
                // is empty.
                Spannable spannable = SearchTextHelper.highlight(book.getBookName());
                nameWidget.setText(spannable);
            }

            // The label reads "听书" for books with audio open and "阅读" otherwise; the same flag
            // drives the audio badge below.
            String rightButtonText = book.isOpenAudio() ? "听书" : "阅读";
            localRightButtonWidget.setText(rightButtonText);

            // 书名最大宽度
            int maxWidth = (int) (DensityUtils.getScreenWidth(getContext())
                    - DimenUtils.dip2px(getContext(), 20) * 2
                    - DimenUtils.dip2px(getContext(), 33)
                    - DimenUtils.dip2px(getContext(), 7) * 2
                    - DimenUtils.dip2px(getContext(), 4));
            // The width does not depend on the item; with 1px per dp on a 360px screen the base
            // above is 360−40−33−14−4 = 269, and these two cuts leave 153.
            maxWidth = maxWidth - DensityUtils.dip2px(getContext(), 50) - DensityUtils.dip2px(getContext(), 66);

            nameWidget.setMaxWidth(maxWidth);

            rootView.setOnClickListener(new SearchSuggestLocalBookClickListener(this, book));
            // With the switch on, every book uses its image URL and the overlay name is cleared.
            // With it off, type 1 does the same, types 3 and 4 show a default cover with the plain
            // book name over it, and any other type leaves the cover and overlay name untouched by
            // this bind.
            if (FeatureSwitch.isEnabled()) {
                String coverUrl = book.getImgUrl();
                coverWidget.setImageUrl(coverUrl);
                coverNameWidget.setText(null);
            } else {
                int type = book.getLocalBookType();
                if (type == 1) {
                    String coverUrl = book.getImgUrl();
                    coverWidget.setImageUrl(coverUrl);
                    coverNameWidget.setText(null);
                } else if (type == 3) {
                    AdService adService = ServiceLocator.require(AdService.class);
                    Drawable drawable = adService.getDrawable("novel_book_cover_default.png");
                    // If no drawable is returned, the cover keeps its current image.
                    if (drawable != null) {
                        coverWidget.getBookCoverView().setImageDrawable(drawable);
                    }
                    String bookName = book.getBookName();
                    // A null or empty name is passed through as is, so replace is only called on
                    // real text; "<em>ab</em>c" shows as "abc".
                    coverNameWidget.setText(TextUtils.isEmpty(bookName) ? bookName : bookName.replace("<em>", "").replace("</em>", ""));
                } else if (type == 4) {
                    AdService adService = ServiceLocator.require(AdService.class);
                    Drawable drawable = adService.getDrawable("novel_book_cover_default.png");
                    if (drawable != null) {
                        coverWidget.getBookCoverView().setImageDrawable(drawable);
                    }
                    String bookName = book.getBookName();
                    coverNameWidget.setText(TextUtils.isEmpty(bookName) ? bookName : bookName.replace("<em>", "").replace("</em>", ""));
                }
            }

            audioLayout.setVisibility(book.isOpenAudio() ? View.VISIBLE : View.GONE);

            // Type 5 gets a fixed "故事" corner tag with day and night colours; every other type
            // clears the corner data so no earlier tag remains.
            if (book.getLocalBookType() == 5) {
                Books.CornerTagExt cornerTagExt = new Books.CornerTagExt();
                cornerTagExt.setDirect(1);
                cornerTagExt.setText("故事");
                cornerTagExt.setType(101);
                cornerTagExt.setTextColor("#FFFFFF");
                cornerTagExt.setNightTextColor("#E6E6E6");
                cornerTagExt.setBgColor("#2696FF #2696FF");
                cornerTagExt.setNightBgColor("#2287E6 #2287E6");
                coverWidget.setCornerData(Collections.singletonList(cornerTagExt));
            } else {
                coverWidget.setCornerData(null);
            }
            post(this::onSkinUpdate);
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            nameWidget.setTextColor(getContext().getResources().getColor(R.color.CO1));
            // Only the mark's background is set; its text and visibility are not touched in this
            // file.
            addShelfMarkWidget.setBackground(getResources().getDrawable(R.drawable.shape_search_suggest_mark));
        }
    }
}
