/*
 * Template "SearchSuggestInfoItem" draws one server suggestion row: a search icon, the highlighted
 * word, an optional type mark, an optional book name on the right and a go-to arrow.
 * createContentView inflates the row once and caches its widgets. setTemplateData fills them from
 * a SuggestInfo, limits the word's width to the space the visible side elements leave, and
 * installs a SearchSuggestItemClickListener. Colours are reapplied in onSkinUpdate, which each
 * bind posts, and onExposed logs "page_search_associate_word_expose".
 */
package com.norveza.platform.search.template;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

import attach.ViewAttachRegistry;

import searchmodel.SuggestInfo;

import app.service.api.EventService;

import locator.ServiceLocator;

import textutil.SearchTextHelper;

public class SearchSuggestItemTemplate extends BaseTemplate<TemplateContainerData<SuggestInfo>> {
    @NonNull
    @Override
    public Object getTemplateName() {
        // Must equal the "SearchSuggestInfoItem" key that
        // SearchTemplateRegistry.getTemplateClasses maps to SuggestInfo.
        return "SearchSuggestInfoItem";
    }

    @NonNull
    @Override
    protected TemplateView<SuggestInfo> createTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchSuggestItemView(ViewAttachRegistry.wrapContext(inflater.getContext()));
    }

    public static class SearchSuggestItemView extends BaseTemplateView {

        private View rootView;
        private ImageWidget iconWidget;
        private TextWidget nameWidget;
        private TextWidget markWidget;
        private ImageWidget rightButtonWidget;
        private TextWidget rightBookNameWidget;

        public SearchSuggestItemView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            setWrapperMargins(0, 0, 0, 0);
            // Inflated without a parent, so the root has no layout params until addContentView
            // attaches it; the 50dp height is therefore set after that call.
            rootView = LayoutInflater.from(context).inflate(R.layout.search_suggest_server_item, null);
            addContentView(rootView);
            rootView.getLayoutParams().height = DensityUtils.dip2px(context, 50);
            iconWidget = rootView.findViewById(R.id.suggest_result_icon);
            iconWidget.setImageResource(R.drawable.search_suggest_ic_search);
            nameWidget = rootView.findViewById(R.id.suggest_result_name);
            nameWidget.getPaint().setFakeBoldText(true);
            markWidget = rootView.findViewById(R.id.suggest_result_mark);
            rightButtonWidget = rootView.findViewById(R.id.suggest_result_right_button);
            rightButtonWidget.setImageResource(R.drawable.search_suggest_ic_goto);
            rightBookNameWidget = rootView.findViewById(R.id.suggest_result_right_book_name);
            // Divider visibility comes from the template config and stays hidden when show_divider
            // is absent.
            boolean showDivider = getTemplateConfig().getBoolean("show_divider", false);
            findViewById(R.id.divider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onExposed(int screenPosition) {
            TemplateContainerData<SuggestInfo> data = getContainerData();
            if (data != null) {
                String scene = data.getPageKey();
                EventService eventService = ServiceLocator.get(EventService.class);
                if (eventService != null) {
                    eventService.trackExposure(scene, scene, "page_search_associate_word_expose", data.getStatParams());
                }
            }
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            SuggestInfo suggestInfo = (SuggestInfo) data;
            String type = suggestInfo.getType();
            String name = suggestInfo.getWord();
            // An empty word hides the name widget and also skips the width limit below.
            boolean matchedTextEmpty = TextUtils.isEmpty(name);
            {
                Spannable spannable = SearchTextHelper.highlight(name);
                nameWidget.setText(spannable);
                nameWidget.setVisibility(matchedTextEmpty ? View.GONE : View.VISIBLE);
            }

            // Only these four type values get a label; any other value, including null, leaves
            // typeDesc empty and hides the mark.
            String typeDesc = "";
            if (TextUtils.equals(type, "author")) {
                typeDesc = "作者";
            } else if (TextUtils.equals(type, "character")) {
                typeDesc = "角色";
            } else if (TextUtils.equals(type, "category")) {
                typeDesc = "分类";
            } else if (TextUtils.equals(type, "tag")) {
                typeDesc = "标签";
            }

            boolean typeEmpty = TextUtils.isEmpty(typeDesc);
            markWidget.setText(typeDesc);
            markWidget.setVisibility(typeEmpty ? View.GONE : View.VISIBLE);

            String bookName = suggestInfo.getBookName();
            boolean bookNameEmpty = TextUtils.isEmpty(bookName);
            // The text is cleared as well as hidden so no earlier bind's book name stays in the
            // widget, since the width step below measures this text.
            if (!TextUtils.isEmpty(bookName)) {
                rightBookNameWidget.setText("书名：" + bookName);
                rightBookNameWidget.setVisibility(View.VISIBLE);
            } else {
                rightBookNameWidget.setText("");
                rightBookNameWidget.setVisibility(View.GONE);
            }

            // The name's limit is screen width minus fixed spacing (2×20, 2×22, 8 and 4 dp), less
            // 28+6 dp when the mark shows, and less the book-name width (capped at 136dp) plus 2×4
            // dp when that shows; on a 360px screen with 1px per dp that gives 264, then 230, then
            // at most 86 with a long book name.
            if (!matchedTextEmpty) {
                // 名称最大宽度：屏幕宽度减去两侧固定间距
                int maxWidth = (int) (DensityUtils.getScreenWidth(getContext()) - DimenUtils.dip2px(getContext(), 20) * 2 - DimenUtils.dip2px(getContext(), 22) * 2 - DimenUtils.dip2px(getContext(), 8) - DimenUtils.dip2px(getContext(), 4));
                if (!typeEmpty) {
                    maxWidth -= DensityUtils.dip2px(getContext(), 28) + DimenUtils.dip2px(getContext(), 6);
                }
                if (!bookNameEmpty) {
                    // Measures the text set above, including the "书名：" prefix, so this must run
                    // after that setText.
                    float bookWidth = Math.min(rightBookNameWidget.getPaint().measureText(rightBookNameWidget.getText().toString()), DensityUtils.dip2px(getContext(), 136));
                    // Subtracting a float from the int uses an implicit narrowing cast, so the
                    // result is truncated.
                    maxWidth -= bookWidth + DimenUtils.dip2px(getContext(), 4) * 2;
                }
                nameWidget.setMaxWidth(maxWidth);
            }

            rootView.setOnClickListener(new SearchSuggestItemClickListener(this, suggestInfo));
            // Colours are applied through post, so onSkinUpdate runs on a later pass of the UI
            // thread after binding returns.
            post(this::onSkinUpdate);
        }

        @Override
        public void setPosition(int screenPosition) {

        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            nameWidget.setTextColor(getResources().getColor(R.color.CO1));
            markWidget.setBackground(getResources().getDrawable(R.drawable.shape_search_suggest_mark));
            // The two icons are tinted only when the switch is on; otherwise no colour filter is
            // set here.
            if (FeatureSwitch.isEnabled()) {
                iconWidget.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO1)));
                rightButtonWidget.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO4)));
            }
        }
    }
}
