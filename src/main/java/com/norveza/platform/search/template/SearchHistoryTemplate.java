/*
 * Builds the search page's history block as a template: SearchHistoryTemplate names the type and
 * creates a HistoryView. HistoryView lays out a title bar with an action row above a FlowLayout of
 * history chips fed by HistoryAdapter. The view switches between a normal state and a delete mode.
 * Entering delete mode unfolds the flow layout and flags every adapter item, and onClearAll, the
 * done text and onPause all return it to the normal state. Chip taps, delete-all and background
 * taps go to listeners looked up in ServiceLocator, click and exposure events go to EventService,
 * and the view hides itself when it has no histories.
 */
package com.norveza.platform.search.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.PageLifecycle;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.components.TitleBarWidget;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.search.data.SearchHistory;
import com.norveza.platform.search.data.SearchHistory.History;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.service.api.EventService;

import locator.ServiceLocator;

import search.callback.SearchClearListener;
import search.callback.SearchHistoryListener;
import search.callback.SearchResultListener;

import service.ServiceManager;

public class SearchHistoryTemplate extends BaseTemplate<TemplateContainerData<SearchHistory>> {

    @NonNull
    @Override
    public Object getTemplateType() {
        return "SearchHistory";
    }

    @NonNull
    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HistoryView(inflater.getContext());
    }

    /**
     * Acts as the SearchClearListener while attached, and uses the PageLifecycle pause to leave
     * delete mode.
     */
    public static class HistoryView extends BaseTemplateView implements SearchClearListener, PageLifecycle {

        private ImageView doneIcon;
        private FlowLayout flowLayout;
        private HistoryAdapter adapter;
        private FrameLayout foldButton;
        private ImageView foldIcon;
        private TextView deleteAllText;
        private TextView doneText;
        /**
         * Remembers whether the flow layout was folded when delete mode was entered, so leaving
         * delete mode folds it back only in that case.
         */
        private boolean foldedByClick;
        private LinearLayout actionRow;
        private View divider;

        private int titleSize;

        public HistoryView(Context context) {
            super(context);
        }

        /**
         * Returns to the normal state: it re-folds the flow layout if entering delete mode had
         * unfolded it, shows the delete icon, hides the delete-mode controls and clears every
         * item's delete flag. It touches the views without null checks, so it must not run before
         * createContentView.
         */
        @Override
        public void onClearAll() {
            if (flowLayout != null && foldedByClick) {
                flowLayout.setFoldMode(true);
            }
            foldedByClick = false;
            doneIcon.setVisibility(View.VISIBLE);
            deleteAllText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            doneText.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.setAllDeleteMode(false);
            }
        }

        @Override
        public void createContentView(Context context) {
            // Config values are read once here; the title size defaults to 16 and is applied again
            // in setTemplateData and setPosition.
            titleSize = getTemplateConfig().getInt("title_size", 16);

            setWrapperMargins(
                    dpToPx(20),
                    0,
                    dpToPx(12),
                    dpToPx(getTemplateConfig().getInt("bottom_margin", 12))
            );

            initTitleBar(
                    0,
                    12,
                    8,
                    getTemplateConfig().getInt("title_bottom_margin", 16)
            );

            // Holds the delete icon or, in delete mode, the delete-all text, a divider and the
            // done text, and sits at the right of the title bar.
            actionRow = new LinearLayout(context);
            actionRow.setGravity(Gravity.CENTER_VERTICAL);
            actionRow.setOrientation(LinearLayout.HORIZONTAL);

            doneIcon = new ImageView(context);
            doneIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 20F),
                    DensityUtils.dpToPx(context, 20F));
            actionRow.addView(doneIcon, iconParams);
            doneIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flowLayout != null) {
                        // Records the fold state before unfolding so every history chip is visible
                        // while deleting and onClearAll can restore the fold.
                        if ((foldedByClick = flowLayout.isInFoldMode())) {
                            flowLayout.setFoldMode(false);
                        }
                    }
                    // INVISIBLE rather than GONE keeps the icon's 20 dp slot in the row while the
                    // delete-mode controls show beside it.
                    doneIcon.setVisibility(View.INVISIBLE);
                    deleteAllText.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    doneText.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.setAllDeleteMode(true);
                    }
                    TemplateContainerData<SearchHistory> containerData = getContainerData();
                    if (containerData != null) {
                        EventService eventService = ServiceManager.getService(EventService.class);
                        if (eventService != null) {
                            // The extra params are added after page_key, so an extra with the same
                            // key replaces it.
                            HashMap<String, String> args = new HashMap<>();
                            args.put("page_key", containerData.getPageKey());
                            Map<String, String> argsV2 = containerData.getExtraParams();
                            if (argsV2 != null && argsV2.size() > 0) {
                                args.putAll(argsV2);
                            }
                            String pageName = containerData.getPageName();
                            eventService.trackExposure(pageName, pageName, "page_search_history_delete_expose", args);
                        }
                    }
                }
            });

            deleteAllText = new TextView(context);
            deleteAllText.setText("全部删除");
            deleteAllText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 13F));
            deleteAllText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the history through the registered listener and hides this block at
                    // once, without waiting for new data.
                    SearchHistoryListener searchHistoryListener = ServiceLocator.get(SearchHistoryListener.class);
                    searchHistoryListener.onHistoryClear();
                    hide();

                    TemplateContainerData containerData = getContainerData();
                    if (containerData != null) {
                        EventService eventService = ServiceManager.getService(EventService.class);
                        if (eventService != null) {
                            HashMap<String, String> args = new HashMap<>();
                            // module_name is sent only when the title bar has a non-empty title.
                            if (containerData.getData() != null && ((SearchHistory)containerData.getData()).getTitleBar() != null
                                            && !TextUtils.isEmpty(((SearchHistory)containerData.getData()).getTitleBar().getTitle())) {
                                args.put("module_name", ((SearchHistory)containerData.getData()).getTitleBar().getTitle());
                            }
                            args.put("page_key", containerData.getPageKey());
                            Map<String, String> argsV2 = containerData.getExtraParams();
                            if (argsV2 != null && argsV2.size() > 0) {
                                args.putAll(argsV2);
                            }
                            String pageName = containerData.getPageName();
                            eventService.trackClick(pageName, pageName, "page_search_history_delete_all_clk", args);
                        }
                    }
                }
            });

            LinearLayout.LayoutParams deleteAllParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            actionRow.addView(deleteAllText, deleteAllParams);

            divider = new View(context);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 1F),
                    DensityUtils.dpToPx(context, 10F));
            dividerParams.leftMargin = dividerParams.rightMargin = DensityUtils.dpToPx(context, 12F);
            actionRow.addView(divider, dividerParams);

            doneText = new TextView(context);
            doneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(context, 13F));
            doneText.setText("完成");
            doneText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClearAll();
                }
            });
            LinearLayout.LayoutParams doneTextParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            actionRow.addView(doneText, doneTextParams);

            // The view starts in the normal state, with only the delete icon showing.
            deleteAllText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            doneText.setVisibility(View.GONE);

            titleBarWidget.addRightView(actionRow);

            flowLayout = new FlowLayout(context);
            adapter = new HistoryAdapter();

            // The defaults are 8 dp corners and delete icon position 0, which puts the icon to the
            // right of the text; position 1 puts a smaller icon in the top-left corner.
            adapter.setCornerRadius(getTemplateConfig().getInt("round_corner_radius", 8));
            adapter.setDeleteIconPosition(getTemplateConfig().getInt("delete_icon_position", 0));
            adapter.setItemListener(new HistoryAdapter.HistoryItemListener() {
                @Override
                public void onItemClick(int position, HistoryAdapter.HistoryInfo info) {
                    // In delete mode a tap first removes the chip locally and then reports its
                    // history to SearchHistoryListener, and removing the last chip hides the
                    // block. Outside delete mode the history goes to SearchResultListener instead.
                    if (info.isDeleteMode()) {
                        adapter.removeItem(position);
                        SearchHistoryListener searchHistoryListener = ServiceLocator.get(SearchHistoryListener.class);
                        searchHistoryListener.onHistoryItemClick(info.getHistory());
                        if (adapter.getCount() == 0) {
                            hide();
                        }
                    } else {
                        SearchResultListener resultListener =
                                ServiceLocator.get(SearchResultListener.class);
                        resultListener.onHistoryItemLongClick(info.getHistory());
                    }
                }
            });
            flowLayout.setAdapter(adapter);

            // FlowLayout shows this button while folded, and a tap unfolds every row; its
            // background and icon are set in onSkinUpdate.
            foldButton = new FrameLayout(context);
            foldButton.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(context, 30F),
                    DensityUtils.dpToPx(context, 30F)));

            foldButton.setOnClickListener(v -> flowLayout.setFoldMode(false));

            foldIcon = new ImageView(context);

            FrameLayout.LayoutParams foldParams = new FrameLayout.LayoutParams(DensityUtils.dpToPx(context, 16F),
                    DensityUtils.dpToPx(context, 16F));
            foldParams.gravity = Gravity.CENTER;

            foldButton.addView(foldIcon, foldParams);
            flowLayout.setFoldView(foldButton, 2);

            addContentView(flowLayout);

            // A tap on the block outside its chips and controls asks for search suggestions.
            setOnClickListener(new HistoryViewClickListener());
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Pairs with the unregister in onDetachedFromWindow, so this view is offered through
            // ServiceLocator only while it is in a window.
            ServiceLocator.register(this);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            ServiceLocator.unregister(this);
        }

        @Override
        public void setTemplateData(@NonNull Object data, int pos) {
            // Expects a SearchHistory with a non-null history list; an empty list hides the block.
            SearchHistory searchHistory = (SearchHistory) data;
            if (searchHistory.getHistories().size() <= 0) {
                hide();
            } else {
                // A block that was hidden, for example after delete-all or after removing its last
                // chip, comes back folded and in the normal state.
                if (this.getVisibility() == View.GONE) {
                    show();
                    if (flowLayout != null) {
                        flowLayout.setFoldMode(true);
                    }
                    doneIcon.setVisibility(View.VISIBLE);
                    deleteAllText.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    doneText.setVisibility(View.GONE);
                    adapter.setAllDeleteMode(false);
                }
                // setHistories rebuilds every item with its delete flag off. If the view is still
                // in delete mode, which the visible done text shows, the flag is put back on all
                // items.
                adapter.setHistories(searchHistory.getHistories());
                if (doneText.getVisibility() == View.VISIBLE) {
                    adapter.setAllDeleteMode(true);
                }
                setTitleBarData(searchHistory.getTitleBar());
                // Applied after the title bar data is set, so the configured size lands on the
                // current title text.
                titleBarWidget.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(getContext(), titleSize));
            }
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            // Drops the background before the rest is recoloured; the adapter refresh makes
            // getView read the chip colours again.
            this.setBackgroundDrawable(null);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // These null checks cover a skin update that arrives before createContentView has
            // built the views.
            if (foldButton != null) {
                int color = getResources().getColor(R.color.CO7);
                int radius = DensityUtils.dpToPx(getContext(), getTemplateConfig().getInt("round_corner_radius", 8));
                foldButton.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(
                        color,
                        radius,
                        radius,
                        radius,
                        radius
                ));

                //noinspection ConstantConditions
                Drawable d = getResources().getDrawable(R.drawable.search_ic_fold);
                SkinHelper.tintDrawable(d, getResources().getColor(R.color.CO1));
                foldIcon.setImageDrawable(d);
            }

            if (actionRow != null) {
                deleteAllText.setTextColor(getResources().getColor(R.color.CO13));
                doneText.setTextColor(getResources().getColor(R.color.CO1));
                divider.setBackgroundColor(getResources().getColor(R.color.CO4));

                //noinspection ConstantConditions
                Drawable drawable =  getResources().getDrawable(R.drawable.search_ic_delete);
                SkinHelper.tintDrawable(drawable, getResources().getColor(R.color.CO3));
                doneIcon.setImageDrawable(drawable);
            }
        }

        @Override
        public void setPosition(int position) {
            // Applies the fixed text sizes again and redraws the chips each time the position is
            // set.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (doneText != null) {
                doneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(getContext(), 13f));
            }
            if (deleteAllText != null) {
                deleteAllText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(getContext(), 13f));
            }
            if (titleBarWidget != null) {
                titleBarWidget.getTitleText().setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(getContext(), titleSize));
            }
        }

        @Override
        public void onPause() {
            // Leaving the page ends delete mode.
            onClearAll();
        }

        @Override
        public void onResume() {

        }
    }

    /**
     * Wraps each History with its own delete flag and builds one rounded chip per item for the
     * FlowLayout.
     */
    public static class HistoryAdapter extends BaseAdapter {

        private final List<HistoryInfo> items = new ArrayList<>();
        private int cornerRadius = 8;
        private int deleteIconPosition = 0;
        private HistoryItemListener itemListener;

        /**
         * Sets the same flag on every item and redraws; each chip shows or hides its delete icon
         * from that flag.
         */
        public void setAllDeleteMode(boolean isDeleteMode) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setDeleteMode(isDeleteMode);
            }
            notifyDataSetChanged();
        }

        /**
         * Positions outside the list are ignored, so a stale position removes nothing.
         */
        public void removeItem(int pos) {
            if (pos >= 0 && pos < items.size()) {
                items.remove(pos);
                notifyDataSetChanged();
            }
        }

        @Keep
        private static class HistoryInfo {
            private History history;
            private boolean isDeleteMode;

            public HistoryInfo(History history, boolean isDeleteMode) {
                this.history = history;
                this.isDeleteMode = isDeleteMode;
            }

            public History getHistory() {
                return history;
            }

            public boolean isDeleteMode() {
                return isDeleteMode;
            }

            public void setDeleteMode(boolean deleteMode) {
                isDeleteMode = deleteMode;
            }

            public void setHistory(History history) {
                this.history = history;
            }
        }

        /**
         * Replaces all items and resets every delete flag to false, so callers must apply delete
         * mode again afterwards; the list must be non-null.
         */
        public void setHistories(List<History> historyList) {
            items.clear();
            for (int i = 0; i < historyList.size(); i++) {
                HistoryInfo historyInfo = new HistoryInfo(historyList.get(i), false);
                items.add(historyInfo);
            }
            notifyDataSetChanged();
        }

        public void setDeleteIconPosition(int deleteIconPosition) {
            this.deleteIconPosition = deleteIconPosition;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift after removeItem.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // A new chip layout is built only when there is no view to reuse. Its shape depends on
            // deleteIconPosition as it is at build time, and later binds reuse the holder stored
            // in the tag.
            if (convertView == null) {
                RelativeLayout root = new RelativeLayout(parent.getContext());

                // Chips are 30 dp high, with 8 dp right and 10 dp bottom margins as the gaps
                // between chips in the flow.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        DensityUtils.dpToPx(parent.getContext(), 30F));
                params.rightMargin = DensityUtils.dpToPx(parent.getContext(), 8F);
                params.bottomMargin = DensityUtils.dpToPx(parent.getContext(), 10F);
                root.setLayoutParams(params);

                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                int paddingStart = DensityUtils.dpToPx(parent.getContext(), 12F);
                textParams.leftMargin = paddingStart;
                // With the icon in the top-left corner the text gets 12 dp on both sides;
                // otherwise the icon itself fills the right side.
                if (deleteIconPosition == 1) {
                    textParams.rightMargin = paddingStart;
                }

                // A generated id lets the default delete icon be placed RIGHT_OF the text.
                int textId = View.generateViewId();

                TextView textView = new TextView(parent.getContext());
                textView.setId(textId);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                // Long names are cut to one line of at most 10 ems with a trailing ellipsis.
                textView.setMaxEms(10);
                textView.setIncludeFontPadding(false);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(parent.getContext(), 13F));

                root.addView(textView, textParams);

                ImageView delete = new ImageView(parent.getContext());

                RelativeLayout.LayoutParams deleteParams;
                // Position 1 pins a 10 dp icon to the top-left corner over the chip. Any other
                // value puts a 16 dp icon to the right of the text, centred vertically, with a 2
                // dp right margin.
                if (deleteIconPosition == 1) {
                    deleteParams  = new RelativeLayout.LayoutParams(
                            DensityUtils.dpToPx(parent.getContext(), 10F),
                            DensityUtils.dpToPx(parent.getContext(), 10F)
                    );
                    deleteParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    deleteParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    deleteParams = new RelativeLayout.LayoutParams(
                            DensityUtils.dpToPx(parent.getContext(), 16F),
                            DensityUtils.dpToPx(parent.getContext(), 16F));
                    deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    deleteParams.addRule(RelativeLayout.RIGHT_OF, textId);
                    deleteParams.rightMargin = DensityUtils.dpToPx(parent.getContext(), 2F);
                }
                root.addView(delete, deleteParams);

                holder = new ItemViewHolder();
                holder.root = root;
                holder.titleView = textView;
                holder.deleteIcon = delete;

                convertView = root;
                convertView.setTag(holder);} else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            // Colours, radius, icon and text are applied on every bind, for new and reused views
            // alike, so skin changes appear after notifyDataSetChanged.
            int bgColor = parent.getContext().getResources().getColor(R.color.CO7);
            int radius = DensityUtils.dpToPx(parent.getContext(), cornerRadius);
            holder.root.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(bgColor,
                    radius, radius, radius, radius));

            // INVISIBLE keeps the icon's space, so a chip's width does not change when delete mode
            // is toggled.
            holder.deleteIcon.setVisibility(items.get(position).isDeleteMode() ? View.VISIBLE : View.INVISIBLE);

            Drawable drawable =  parent.getContext().getResources().getDrawable(R.drawable.search_ic_remove_item);
            SkinHelper.tintDrawable(drawable, parent.getContext().getResources().getColor(R.color.CO3));

            holder.deleteIcon.setImageDrawable(drawable);
            holder.titleView.setText(items.get(position).getHistory().getShowName());
            holder.titleView.setTextColor(parent.getContext().getResources().getColor(R.color.CO1));

            // The listener is rebuilt on each bind so it captures the position of that bind.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemClick(position, items.get(position));
                    }
                }
            });
            return convertView;
        }

        /**
         * Stored in the root view's tag so a reused chip view can be bound again without being
         * rebuilt.
         */
        private static class ItemViewHolder {
            private RelativeLayout root;
            private ImageView deleteIcon;
            private TextView titleView;
        }

        /**
         * The radius is in dp and is converted to pixels in getView.
         */
        public void setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        public void setItemListener(HistoryItemListener itemListener) {
            this.itemListener = itemListener;
        }

        public interface HistoryItemListener {
            void onItemClick(int position, HistoryInfo info);
        }
    }
}
