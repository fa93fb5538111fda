/*
 * Registers a template under the type key "DiscoveryWordTemplate". It shows discovery words as
 * rounded chips in a FlowLayout limited to two rows, under an optional title bar, with sizes read
 * from template config keys with defaults. WordAdapter keeps its own copy of the words and builds
 * the chips. Each chip click goes to the listener the view installs, which either routes the
 * word's schema or runs the word as a search history entry and then tracks a click event. Skin
 * changes and position updates redraw the chips through notifyDataSetChanged.
 */
package com.norveza.platform.search.template;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.search.SearchTypeStore;
import com.norveza.platform.search.data.DiscoveryWord;
import com.norveza.platform.search.data.SearchHistory;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.FlowLayout;
import com.norveza.platform.widgets.ImageWidget;

import app.service.api.EventService;

import search.callback.SearchResultListener;

import locator.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoveryWordTemplate extends BaseTemplate<TemplateContainerData<DiscoveryWord>> {

    @NonNull
    @Override
    public Object getTemplateType() {
        return "DiscoveryWordTemplate";
    }

    @NonNull
    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return new DiscoveryWordView(inflater.getContext());
    }


    public static class DiscoveryWordView extends BaseTemplateView {

        /**
         * Title text size from the "title_size" config, default 16. It is applied in
         * setTemplateData and setPosition.
         */
        private int titleSize;
        private WordAdapter adapter;
        private FlowLayout flowLayout;

        public DiscoveryWordView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            titleSize = getTemplateConfig().getInt("title_size", 16);

            // Margins are 20dp left, 20dp top, 12dp right, and a bottom taken from "bottom_margin"
            // with default 12. The main search page variant in setTemplateData lowers the top
            // margin to 12dp.
            setWrapperMargins(dpToPx(20), dpToPx(20), dpToPx(12), dpToPx(getTemplateConfig().getInt("bottom_margin", 12)));
            initTitleBar(0, 0, 8, getTemplateConfig().getInt("title_bottom_margin", 16));

            flowLayout = new FlowLayout(context);
            flowLayout.setMaxRows(2);
            adapter = new WordAdapter();
            // Radius in dp from "round_corner_radius", default 8. WordAdapter converts it to
            // pixels per chip.
            adapter.setRadius(getTemplateConfig().getInt("round_corner_radius", 8));
            adapter.setListener(new WordAdapter.OnWordClickListener() {
                @Override
                public void onWordClick(DiscoveryWord.Word word) {
                    // Routing needs a non-empty schema and a search type other than 1. An empty
                    // schema, or search type 1, takes the search branch. For example, a word with
                    // a schema under search type 1 is searched but not saved to history.
                    if (!TextUtils.isEmpty(word.getSchema()) && SearchTypeStore.getSearchType() != 1) {
                        RouterApi routerApi = ServiceLocator.get(RouterApi.class);
                        // With no RouterApi the click does nothing and does not fall back to
                        // searching.
                        if (routerApi != null) {
                            routerApi.route(word.getSchema());
                        }
                    } else {
                        // The history entry is built from the word's display name.
                        SearchHistory.History history = new SearchHistory.History(word.getShowName());
                        if (!TextUtils.isEmpty(word.getSchema())) {
                            // Words that carry a schema are searched without being saved to
                            // history.
                            history.setSaveHistory(false);
                        }
                        // Passes the entry on through the SearchResultListener's long-click
                        // callback.
                        ServiceLocator.get(SearchResultListener.class).onHistoryItemLongClick(history);
                        TemplateContainerData containerData = getContainerData();
                        if (containerData != null) {
                            EventService eventService = ServiceLocator.get(EventService.class);
                            if (eventService != null) {
                                // Click tracking happens only in the search branch. Routed clicks
                                // send no event.
                                HashMap<String, String> params = new HashMap<>();
                                params.put("key_word", word.getShowName());
                                // has_icon is "1" when the word has a non-empty icon and "0"
                                // otherwise.
                                params.put("has_icon", TextUtils.isEmpty(word.getIcon()) ? "0" : "1");
                                // module_name is added only when the whole chain from the
                                // container data to a non-empty title bar title is present.
                                if (containerData.getData() != null
                                        && ((DiscoveryWord) containerData.getData()).getData() != null
                                        && ((DiscoveryWord) containerData.getData()).getData().getTitleBar() != null
                                        && !TextUtils.isEmpty(((DiscoveryWord) containerData.getData()).getData()
                                        .getTitleBar().getTitle())) {
                                    params.put("module_name",
                                            ((DiscoveryWord) containerData.getData()).getData().getTitleBar().getTitle());
                                }
                                params.put("page_key", containerData.getPageKey());
                                Map extraParams = containerData.getExtraParams();
                                if (extraParams != null && extraParams.size() > 0) {
                                    // Extra params are added last, so any of them with the same
                                    // key replaces key_word, has_icon, module_name or page_key.
                                    params.putAll(extraParams);
                                }
                                String pageName = containerData.getPageName();
                                // The page name fills both the first and second arguments.
                                eventService.trackClick(pageName, pageName, "page_search_hot_word_clk", params);
                            }
                        }
                    }
                }
            });
            flowLayout.setAdapter(adapter);
            addContentView(flowLayout);

            // A click on the module outside a chip asks the SearchSuggestListener to show
            // suggestions.
            setOnClickListener(new WordViewClickListener());
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            // The data must be a DiscoveryWord, otherwise the cast throws.
            DiscoveryWord discoveryData = (DiscoveryWord) data;
            //模块没有数据则隐藏
            if (discoveryData.getData() == null || discoveryData.getData().getList() == null || discoveryData.getData().getList().isEmpty()) {
                // Hides the module and returns before the adapter is touched, so the adapter keeps
                // any words from an earlier bind.
                hide();
                return;
            }
            // The adapter copies the list, so later changes to the data's list do not reach the
            // chips.
            adapter.setWords(discoveryData.getData().getList());
            if (discoveryData.getData().getTitleBar() != null) {
                setTitleBarData(discoveryData.getData().getTitleBar());
                // The title size is applied after the title data, and only when a title bar is
                // present.
                titleBarWidget.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getScaledSize(getContext(), titleSize));
            }

            boolean inSearchMainPage = discoveryData.isInSearchMainPage();
            if (inSearchMainPage) {
                //搜索主页内单独调整边距
                setWrapperMargins(dpToPx(20), dpToPx(12), dpToPx(12), dpToPx(getTemplateConfig().getInt("bottom_margin", 12)));
            }
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            // After clearing the background, the chips are redrawn so getView re-checks dark mode
            // and re-resolves their colors.
            setBackgroundDrawable(null);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void setPosition(int position) {
            // Re-renders the chips and re-applies the title size. Both are guarded for calls that
            // come before createContentView has run.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            if (titleBarWidget != null) {
                titleBarWidget.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getScaledSize(getContext(), titleSize));
            }
        }
    }

    public static class WordAdapter extends BaseAdapter {

        /**
         * Owned by the adapter and only replaced as a whole through setWords. addAll needs a
         * non-null list.
         */
        private final List<DiscoveryWord.Word> words = new ArrayList<>();
        private OnWordClickListener listener;
        /**
         * Corner radius in dp, default 8. It is set from template config before any chip is drawn.
         */
        private int radius = 8;

        public void setWords(List<DiscoveryWord.Word> words) {
            this.words.clear();
            this.words.addAll(words);
            notifyDataSetChanged();
        }

        public void setListener(OnWordClickListener listener) {
            this.listener = listener;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        @Override
        public int getCount() {
            return words.size();
        }

        @Override
        public Object getItem(int position) {
            return words.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they are not stable across calls to setWords.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Builds a chip only when there is no recycled view. Each chip is 30dp tall with 8dp
            // right and 10dp bottom margins and 12/6dp padding, holding a 16dp icon then one line
            // of text. The holder is stored in the view's tag for reuse.
            if (convertView == null) {
                LinearLayout linearLayout = new LinearLayout(parent.getContext());
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(parent.getContext(), 30));
                layoutParams.rightMargin = DensityUtils.dip2px(parent.getContext(), 8);
                layoutParams.bottomMargin = DensityUtils.dip2px(parent.getContext(), 10);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setPadding(DensityUtils.dip2px(parent.getContext(), 12), DensityUtils.dip2px(parent.getContext(), 6), DensityUtils.dip2px(parent.getContext(), 12), DensityUtils.dip2px(parent.getContext(), 6));

                ImageWidget imageView = new ImageWidget(parent.getContext());
                imageView.setMask(false);
                linearLayout.addView(imageView, new LinearLayout.LayoutParams(DensityUtils.dip2px(parent.getContext(), 16), DensityUtils.dip2px(parent.getContext(), 16)));

                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(parent.getContext());
                textView.setSingleLine(true);
                // The 13dp size is converted to pixels by density only, so the user's font scale
                // does not change it.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(parent.getContext(), 13));
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setIncludeFontPadding(false);
                // Caps the text width at the screen width minus 106dp. Longer names end with an
                // ellipsis.
                textView.setMaxWidth(DensityUtils.getScreenWidth(parent.getContext()) - DensityUtils.dip2px(parent.getContext(), 106));
                linearLayout.addView(textView, textParams);

                holder = new ViewHolder();
                holder.layout = linearLayout;
                holder.nameText = textView;
                holder.iconWidget = imageView;
                convertView = linearLayout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String tagColor = words.get(position).getBackColor();
            String textColor = words.get(position).getWordColor();

            // In a dark context both server colors are blanked, so parsing fails and the CO7 and
            // CO1 theme colors are used.
            int darkMode = 0;
            if (SkinHelper.isDarkContext(parent.getContext())) {
                darkMode = 1;
            }
            // 处理深色模式，不展示color相关数据
            if (darkMode == 1) {
                tagColor = "";
                textColor = "";
            }

            int tagColorValue;
            try {
                // Any parse failure, including an empty or null string, falls back to a theme
                // color. For example, "#FF0000" parses, while "" gives CO7.
                tagColorValue = Color.parseColor(tagColor);
            } catch (Exception e) {
                tagColorValue = parent.getContext().getResources().getColor(R.color.CO7);
            }
            int textColorValue;
            try {
                textColorValue = Color.parseColor(textColor);
            } catch (Exception e) {
                textColorValue = parent.getContext().getResources().getColor(R.color.CO1);
            }

            int radiusPx = DensityUtils.dip2px(parent.getContext(), this.radius);
            // A new rounded drawable with the same radius on all four corners is made on every
            // bind.
            holder.layout.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(tagColorValue, radiusPx, radiusPx, radiusPx, radiusPx));

            // The icon is hidden when its string is empty, but setData is still called with that
            // value.
            holder.iconWidget.setVisibility(TextUtils.isEmpty(words.get(position).getIcon()) ? View.GONE : View.VISIBLE);
            holder.iconWidget.setData(words.get(position).getIcon());
            holder.nameText.setText(words.get(position).getShowName());
            holder.nameText.setTextColor(textColorValue);
            // The click listener is replaced on every bind, so a recycled chip reports the word at
            // its current position.
            final int index = position;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a later call to setListener takes
                    // effect on chips already drawn.
                    if (listener != null) {
                        listener.onWordClick(words.get(index));
                    }
                }
            });
            return convertView;
        }

        private static class ViewHolder {
            private LinearLayout layout;
            private ImageWidget iconWidget;
            private TextView nameText;
        }

        public interface OnWordClickListener {

            void onWordClick(DiscoveryWord.Word word);
        }
    }
}
