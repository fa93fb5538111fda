/*
 * Renders a horizontally scrolling strip of discovery modules, each a card listing either ranked
 * books or category tags. DiscoveryModuleView receives a module list, ModuleAdapter keeps only
 * three supported template names and hands each module to a ModuleItem card, and that card's
 * ContentAdapter picks a BookItem or CategoryItem row for each element by its data class. Exposure
 * runs the other way: onItemExposed asks a card to report itself once, then to report each row
 * that is more than half visible. Cards and rows register for skin changes while attached and
 * reapply colours, drawables and night-mode visibility in applySkin.
 */
package com.norveza.platform.search.template;

import android.content.Context;
import android.graphics.Rect;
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
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.components.BookCoverWidget;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.components.TitleBarWidget;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.TitleBar;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bravadex.android.templates.ui.BookCornerTagView;
import com.bravadex.android.templates.utils.ClickReporter;
import com.bravadex.android.templates.utils.ClickTracker;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.search.suggest.data.DiscoverCategoryList;
import com.norveza.platform.search.suggest.data.DiscoverCategoryList.CategoryTag;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import locator.ServiceLocator;

import registry.ServiceRegistry;

import app.service.api.EventService;

import search.callback.SearchSuggestListener;

import discovery.DiscoveryModuleList;
import model.SearchModuleData;

import b60.SkinAware;

import attach.ViewAttachRegistry;

/**
 * Template entry point: the base class gets its view from createTemplateView, and getTemplateName
 * at the end of the class returns this template's own name.
 */
public class DiscoveryModuleTemplate extends BaseTemplate<TemplateContainerData<DiscoveryModuleList>> {

    @Override
    @NonNull
    protected TemplateView createTemplateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Only the inflater's context is used; the inflater and parent are not, so the whole view
        // is built in code.
        return new DiscoveryModuleView(layoutInflater.getContext());
    }

    /**
     * Outer view whose content is one horizontal RecyclerView of module cards, built in
     * createContentView.
     */
    public static class DiscoveryModuleView extends BaseTemplateView {
        /**
         * Both fields are assigned in createContentView, so getItemViewContainer, onItemExposed
         * and setTemplateData need it to have run first.
         */
        private RecyclerView recyclerView;
        private ModuleAdapter adapter;

        public DiscoveryModuleView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            // Zero wrapper margins let the strip reach the container edges; spacing between cards
            // comes only from the item decoration below.
            setWrapperMargins(0, 0, 0, 0);

            // The adapter exists before any data arrives; setTemplateData later fills it.
            adapter = new ModuleAdapter();
            recyclerView = new RecyclerView(context);
            recyclerView.setAdapter(adapter);
            // Horizontal and not reversed, so cards run left to right in list order.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Negative offsets pull neighbours together: card i gets -16dp on its right
                    // and card i+1 gets -16dp on its left, so adjacent cards overlap by 32dp,
                    // while the first card's left edge and the last card's right edge get 0.
                    int position = parent.getChildAdapterPosition(view);
                    if (position == 0) {
                        outRect.left = dpToPx(0f);
                    } else {
                        outRect.left = dpToPx(-16);
                    }
                    // getAdapter() is the ModuleAdapter set above; with a single card, position 0
                    // is also the last, so both sides get 0.
                    if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.right = dpToPx(0f);
                    } else {
                        outRect.right = dpToPx(-16);
                    }
                }
            });

            // Fixed 888dp height; each card's height is MATCH_PARENT, and the card's inner list
            // spreads its rows over an 800dp budget.
            recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(context, 888))
            );
            addContentView(recyclerView);
        }

        @Override
        protected ViewGroup getItemViewContainer() {
            // The base class receives the card RecyclerView as the container of item views.
            return recyclerView;
        }

        @Override
        public void onItemExposed(int position) {
            // position is used as an index among the RecyclerView's currently attached children,
            // not as an adapter position; a child that is not a ModuleItem is skipped.
            View view = recyclerView.getChildAt(position);
            if (view instanceof ModuleItem) {
                ((ModuleItem) view).exposeItems();
            }
        }

        /**
         * Only getModules() is used; totalCount is not read. The cast requires data to be a
         * DiscoveryModuleList.
         */
        @Override
        public void setTemplateData(@NonNull Object data, int totalCount) {
            DiscoveryModuleList moduleData = (DiscoveryModuleList) data;
            // Replaces the whole card list; filtering by template name happens in
            // ModuleAdapter.setDataList.
            adapter.setDataList(moduleData.getModules());
        }
    }

    /**
     * Adapter for the outer strip: one ModuleItem per supported module, all sharing the single
     * default view type.
     */
    static class ModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Refilled only through setDataList; holds the filtered subset of the modules it was
         * given, in their original order.
         */
        private final List<TemplateContainerData<?>> modules = new ArrayList<>();

        @Override
        public int getItemCount() {
            return modules.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            TemplateContainerData<?> module = modules.get(position);
            // The cast holds because onCreateViewHolder only ever creates ModuleItem views.
            ModuleItem item = (ModuleItem) viewHolder.itemView;
            // Passing the item count lets a lone card stretch to full width instead of its fixed
            // card width.
            item.bind(module, getItemCount());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // The holder is an empty anonymous subclass because RecyclerView.ViewHolder is
            // abstract; the card itself carries all state.
            return new RecyclerView.ViewHolder(new ModuleItem(viewGroup.getContext())) {
            };
        }

        /**
         * Clears then refills, so each call fully replaces the previous list. Example: names
         * [NativeDiscoveryRecommend, Other, NativeDiscoveryCategoryTag] leave two cards, Recommend
         * first.
         */
        public void setDataList(List<TemplateContainerData<?>> list) {
            modules.clear();
            for (TemplateContainerData<?> data : list) {
                String template = data.getTemplateName();
                // A switch on a String throws NullPointerException when the value is null, so
                // every entry needs a template name.
                switch (template) {
                    case "NativeDiscoveryCategoryTag":
                    case "NativeDiscoveryRecommend":
                    case "NativeDiscoveryRankBook":
                        modules.add(data);
                }
            }
            // A full refresh with no item-level notifications, so every visible card rebinds.
            notifyDataSetChanged();
        }
    }

    /**
     * One module card: a title bar on top, an optional background image behind it, and a vertical
     * list of rows below the title bar.
     */
    private static class ModuleItem extends RelativeLayout implements SkinAware {
        private ImageWidget backImage;
        private final TitleBarWidget titleBarWidget;
        /**
         * Set in bind; the right-text click handler reads its scheme at click time, so it follows
         * the most recent bind.
         */
        private TitleBar titleBar;
        /**
         * Module currently bound; the row decoration reads it to choose row height, and
         * exposeItems uses it to report the module once.
         */
        private TemplateContainerData<?> template;
        private final RecyclerView recyclerView;
        private final ContentAdapter itemAdapter;

        public ModuleItem(@NonNull Context context) {
            super(context);
            // These initial parameters matter: bind reads getLayoutParams and changes only width
            // and height, so without them it would dereference null.
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            titleBarWidget = new TitleBarWidget(context);
            // This id is what the list below anchors to with RelativeLayout.BELOW.
            titleBarWidget.setId(R.id.title_bar);
            titleBarWidget.setLeftImageSizeDp(20);
            titleBarWidget.getTitleText().setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, DimenUtils.getTextSize(getContext(), 16f));
            // Returns early when ClickUtils.isFastClick reports false; otherwise opens the title
            // bar's scheme and reports a click for the bound module, doing nothing when titleBar
            // is missing or its scheme is empty.
            titleBarWidget.setRightTextClickListener(v -> {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                if (titleBar != null && !TextUtils.isEmpty(titleBar.getScheme())) {
                    SchemeNavigator.open(titleBar.getScheme());
                    ClickReporter.reportClick(template, null);
                }
            });
            titleBarWidget.setPadding(DensityUtils.dip2px(context, 12),
                    DensityUtils.dip2px(context, 15),
                    DensityUtils.dip2px(context, 12),
                    DensityUtils.dip2px(context, 16)
            );
            addView(titleBarWidget, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            // The adapter is created before the decoration because the decoration reads
            // itemAdapter's count on every layout pass.
            itemAdapter = new ContentAdapter();
            recyclerView = new RecyclerView(context);
            // Default vertical orientation, so rows stack down the card.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Spreads the items evenly over an 800dp tall column
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int count = itemAdapter.getItemCount();
                    // With no bound module or no rows, the offsets are left untouched.
                    if (template == null || count == 0) {
                        return;
                    }
                    Object object = template.getData();
                    int itemHeight = 60;
                    // Category rows use 38dp, matching CategoryItem's fixed height; any other data
                    // keeps the 60dp used for book rows.
                    if (object instanceof DiscoverCategoryList) {
                        itemHeight = 38;
                    }
                    int total = 800;
                    // The budget left after each row's height and its 20dp bottom offset. Example:
                    // 5 books give 800 - 300 - 100 = 400dp; 8 category tags give 800 - 304 - 160 =
                    // 336dp.
                    int height = total - itemHeight * count - 20 * count;
                    // Converted to pixels before the integer division, then shared over count - 1
                    // gaps: 400dp over 4 gaps is 100dp each, 336dp over 7 gaps is 48dp. A single
                    // row gets 0, which also avoids dividing by zero.
                    int margin = count > 1 ? DensityUtils.dip2px(getContext(), height) / (count - 1) : 0;

                    if (parent.getChildAdapterPosition(view) != 0) {
                        // Too many rows drive the budget negative, and the clamp turns that into 0
                        // rather than overlapping rows. Example: 12 books give 800 - 720 - 240 =
                        // -160dp, so the gap is 0.
                        outRect.top = Math.max(0, margin);
                    } else {
                        outRect.top = 0;
                    }

                    // Every row, including the last, gets 20dp below it; the formula above already
                    // counts this.
                    outRect.bottom = DensityUtils.dip2px(getContext(), 20);
                }
            });
            recyclerView.setAdapter(itemAdapter);
            // WRAP_CONTENT width with 12dp side margins; height fills the card below the title
            // bar.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // The list is placed below the title bar by id, so titleBarWidget must keep
            // R.id.title_bar.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.title_bar);
            layoutParams.leftMargin = DensityUtils.dip2px(context, 12);
            layoutParams.rightMargin = DensityUtils.dip2px(context, 12);
            addView(recyclerView, layoutParams);
        }

        /**
         * Scratch rectangle shared by every isHalfVisible call on this card, so calls must not
         * overlap.
         */
        private final Rect visibleRect = new Rect();

        /**
         * True only when more than half of the view's measured height is visible on screen.
         * Example: a 200px row with 101px visible passes; with exactly 100px it fails.
         */
        private boolean isHalfVisible(View view) {
            if (view == null) {
                return false;
            }
            Rect outRect = this.visibleRect;
            // Cleared first so that values left from a previous view are not read.
            outRect.setEmpty();
            // getGlobalVisibleRect returns false when no part of the view is visible, such as when
            // it is scrolled fully off screen.
            if (!view.getGlobalVisibleRect(this.visibleRect)) {
                return false;
            }
            if (outRect.height() <= view.getMeasuredHeight() / 2) {
                return false;
            }
            return true;
        }

        /**
         * Called from DiscoveryModuleView.onItemExposed. Reports the module itself at most once
         * per data object, then asks each half-visible row to report.
         */
        public void exposeItems() {
            // The exposed flag lives on the template data and is set before the report call, so
            // rebinding the same data object does not report again.
            if (template != null && !template.isExposed() && isHalfVisible(this)) {
                template.setExposed(true);
                SearchReportUtils.reportHotModuleExpose(template);
            }

            ViewGroup viewGroup = recyclerView;
            int childCount = viewGroup.getChildCount();
            // Only rows currently laid out are children, so rows scrolled away inside the card are
            // not checked.
            for (int i = 0; i < childCount; ++i) {
                View childAt = viewGroup.getChildAt(i);
                if (!isHalfVisible(childAt)) {
                    continue;
                }
                // CategoryItem reports each tag only once through its hasExposed flag; BookItem
                // forwards every call to SearchReportUtils.
                if (childAt instanceof BookItem) {
                    ((BookItem) childAt).reportExpose();
                } else if (childAt instanceof CategoryItem) {
                    ((CategoryItem) childAt).reportExpose();
                }
            }
        }

        /**
         * Stores the module, sizes the card by data type and card count, feeds the rows, then
         * applies the title bar and background image.
         */
        public void bind(TemplateContainerData<?> templateContainerData, int totalCount) {
            this.template = templateContainerData;
            Object data = templateContainerData.getData();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // Height always fills the strip; only the width depends on the data type.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (data instanceof SearchModuleData) {
                // Book modules are 280dp wide and category modules 230dp, and either fills the
                // strip when it is the only card.
                layoutParams.width = (totalCount == 1 ? ViewGroup.LayoutParams.MATCH_PARENT :
                        DensityUtils.dip2px(getContext(), 280));
                SearchModuleData moduleData = (SearchModuleData) data;
                this.titleBar = moduleData.getTitleBar();
                // The module goes to the adapter with its list so each row can report against it.
                itemAdapter.setData(template, moduleData.getBooks());
            } else if (data instanceof DiscoverCategoryList) {
                layoutParams.width = (totalCount == 1 ? ViewGroup.LayoutParams.MATCH_PARENT :
                        DensityUtils.dip2px(getContext(), 230));
                DiscoverCategoryList moduleData = (DiscoverCategoryList) data;
                this.titleBar = moduleData.getTitleBar();
                itemAdapter.setData(template, moduleData.getTagList());
            }

            if (titleBar != null) {
                titleBarWidget.setData(titleBar);
            }
            // Without a title bar the method stops here, so neither the title widget nor the
            // background image is updated.
            if (titleBar == null) {
                return;
            }

            // getBackImage takes priority; getBgImage is the fallback when it is empty.
            String backImage = this.titleBar.getBackImage();
            if (TextUtils.isEmpty(backImage)) {
                backImage = this.titleBar.getBgImage();
            }
            if (!TextUtils.isEmpty(backImage)) {
                ImageWidget imageWidget = this.backImage;
                // The image view is created on the first bind that has an image and kept; later
                // binds only change its URL.
                if (imageWidget == null) {
                    this.backImage = imageWidget = new ImageWidget(getContext());
                    imageWidget.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    imageWidget.setCornerRadii(12,
                            12,
                            0,
                            0);
                    imageWidget.setAdjustViewBounds(true);
                    imageWidget.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Index 0 puts the image first in drawing order, beneath the title bar and the
                    // list.
                    addView(imageWidget, 0);
                }
                imageWidget.setImageUrl(backImage);
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Registering on attach and unregistering on detach tie the listener to the card's
            // time in a window; calling applySkin at once picks up a skin change made while
            // detached.
            SkinHelper.registerSkinListener(getContext(), this);
            applySkin();
        }

        @Override
        protected void onDetachedFromWindow() {
            SkinHelper.unregisterSkinListener(getContext(), this);
            super.onDetachedFromWindow();
        }

        @Override
        public void applySkin() {
            if (backImage != null) {
                // In night mode the background image is hidden entirely rather than recoloured.
                boolean notVisible = ViewAttachRegistry.isNightMode(getContext());
                backImage.setVisibility(notVisible ? GONE : VISIBLE);
            }
            // The shadow drawable is fetched again on every call so it follows the current skin
            // resources.
            setBackground(getResources().getDrawable(R.drawable.search_home_module_shadow));
        }
    }

    /**
     * Adapter for one card's rows; each ModuleItem owns one, holding either Books or CategoryTag
     * elements.
     */
    static class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Held by reference and null until setData; getItemCount reports 0 while it is null.
         */
        private List<?> items;
        private TemplateContainerData<?> template;

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Returns 1 for Books, 2 for CategoryTag and -1 otherwise; onCreateViewHolder throws for
         * -1, so any other element type fails when its row is created.
         */
        @Override
        public int getItemViewType(int position) {
            Object data = items.get(position);
            if (data instanceof Books) {
                return 1;
            } else if (data instanceof DiscoverCategoryList.CategoryTag) {
                return 2;
            }
            return -1;
        }

        /**
         * Replaces the template and list together and refreshes every row; ModuleItem's decoration
         * reads the new count on the next layout.
         */
        public void setData(TemplateContainerData<?> templateContainerData, List<?> data) {
            this.template = templateContainerData;
            this.items = data;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            View itemView = viewHolder.itemView;
            // The view class chosen by the view type decides the cast, so the element at this
            // position must be of the matching type; template is passed as a raw type.
            if (itemView instanceof BookItem) {
                ((BookItem) itemView).bind((TemplateContainerData) template, (Books) items.get(position), position);
            } else if (itemView instanceof CategoryItem) {
                ((CategoryItem) itemView).bind((TemplateContainerData) template, (CategoryTag) items.get(position), position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder viewHolder = switch (viewType) {
                case 1 -> new RecyclerView.ViewHolder(new BookItem(viewGroup.getContext())) {
                };
                case 2 -> new RecyclerView.ViewHolder(new CategoryItem(viewGroup.getContext())) {
                };
                // Unknown view types end in a RuntimeException; getItemViewType yields -1 only for
                // unsupported data.
                default -> throw new RuntimeException();
            };
            return viewHolder;
        }

    }

    /**
     * Row for one ranked book: rank badge, cover with corner tag, and name and info text, laid out
     * left to right.
     */
    private static class BookItem extends LinearLayout implements SkinAware {
        private final ImageView rankIcon;
        private final TextView rankText;
        private final BookCoverWidget coverWidget;
        private final BookCornerTagView cornerTag;
        private final TextView nameText;
        private final TextView infoText;
        /**
         * template, books and index are set in bind and read by the click handler and
         * reportExpose, so they always hold the last bound values.
         */
        private TemplateContainerData<SearchModuleData> template;
        private Books books;
        /**
         * Zero-based row position; applySkin uses it to pick the rank drawable, and the click
         * handler passes it to ClickTracker.
         */
        private int index;

        public BookItem(Context context) {
            this(context, null);
        }

        public BookItem(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public BookItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            // An 18dp square frame stacks the rank text over the rank icon, both centred.
            ViewGroup iconLayout = new FrameLayout(context);
            addView(iconLayout, new LinearLayout.LayoutParams(
                    DensityUtils.dip2px(getContext(), 18),
                    DensityUtils.dip2px(getContext(), 18)));

            rankIcon = new ImageView(context);
            FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(
                    DensityUtils.dip2px(getContext(), 17), DensityUtils.dip2px(getContext(), 18));
            iconLayoutParams.gravity = Gravity.CENTER;
            iconLayout.addView(rankIcon, iconLayoutParams);

            rankText = new TextView(context);
            rankText.getPaint().setFakeBoldText(true);
            rankText.setTypeface(SearchTypefaceHolder.getTypeface());
            rankText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            rankText.setIncludeFontPadding(false);
            textLayoutParams.gravity = Gravity.CENTER;
            iconLayout.addView(rankText, textLayoutParams);

            coverWidget = new BookCoverWidget(context);
            // A cover size of 45 matches the 45 by 60dp layout parameters below.
            coverWidget.setCoverSize(45f);
            coverWidget.getBookCoverView().setMask(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DensityUtils.dip2px(getContext(), 45),
                    DensityUtils.dip2px(getContext(), 60)
            );
            layoutParams.leftMargin = DensityUtils.dip2px(getContext(), 7);
            addView(coverWidget, layoutParams);

            cornerTag = new BookCornerTagView(getContext());
            cornerTag.bindCoverView(coverWidget.getBookCoverView());
            RelativeLayout.LayoutParams cornerTagLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The tag sits inside the cover widget, aligned to the right edge of the cover view by
            // that view's id.
            cornerTagLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT,
                    coverWidget.getBookCoverView().getId());
            coverWidget.addView(cornerTag, cornerTagLayoutParams);
            cornerTag.setTagSize(18, 41, 11, 7, 2);

            LinearLayout infoLayout = new LinearLayout(context);
            infoLayout.setOrientation(VERTICAL);
            LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            infoLayoutParams.leftMargin = DensityUtils.dip2px(getContext(), 9);
            addView(infoLayout, infoLayoutParams);

            nameText = new TextView(context);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Names can wrap to two lines, while the info text below stays on one.
            nameText.setMaxLines(2);
            nameText.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams textLayoutParams2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            infoLayout.addView(nameText, textLayoutParams2);

            infoText = new TextView(context);
            infoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            infoText.setSingleLine(true);
            infoText.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams infoLayoutParams2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            infoLayoutParams2.topMargin = DensityUtils.dip2px(getContext(), 2);
            infoLayout.addView(infoText, infoLayoutParams2);

            // Returns early when ClickUtils.isFastClick reports false; otherwise notifies the
            // suggest listener, passes the module id, book and row index to ClickTracker, and
            // reports the click. template is dereferenced for getModuleId, so a click expects bind
            // to have run.
            setOnClickListener(v -> {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                ServiceLocator.get(SearchSuggestListener.class).onSuggestShow();
                ClickTracker.handleBookClick(template, template.getModuleId(), books, index);
                SearchReportUtils.reportHotBookClick(template, books);
            });
        }

        /**
         * Has no guard of its own, so each call from ModuleItem.exposeItems reaches
         * SearchReportUtils.
         */
        public void reportExpose() {
            SearchReportUtils.reportHotBookExpose(template, books);
        }

        /**
         * Example: position 4 shows the text 5 over the fourth-rank drawable; positions 0 to 2
         * hide the text because each has its own drawable from rankIconRes.
         */
        public void bind(TemplateContainerData<SearchModuleData> templateContainerData, Books data, int position) {
            this.template = templateContainerData;
            this.books = data;
            this.index = position;
            // With null data only template, books and index are stored; the views keep what they
            // showed before.
            if (data != null) {
                rankText.setText(String.valueOf(position + 1));
                if (position < 3) {
                    rankText.setVisibility(GONE);
                } else {
                    rankText.setVisibility(VISIBLE);
                }
                rankIcon.setImageDrawable(getResources().getDrawable(rankIconRes(position)));

                coverWidget.setData(data);
                cornerTag.setCornerTag(data.getCornerTag());
                nameText.setText(books.getBookName());
                infoText.setText(books.getDisplayInfo());
            }
            // Colours are applied at the end of every bind, so recycled rows pick up the current
            // skin.
            applySkin();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            SkinHelper.registerSkinListener(getContext(), this);
            applySkin();
        }

        @Override
        protected void onDetachedFromWindow() {
            SkinHelper.unregisterSkinListener(getContext(), this);
            super.onDetachedFromWindow();
        }

        /**
         * Reloads text colours and the rank drawable from resources so they follow the current
         * skin; the index from the last bind picks the drawable.
         */
        @Override
        public void applySkin() {
            if (nameText != null) {
                nameText.setTextColor(getResources().getColor(R.color.CO1));
            }
            if (infoText != null) {
                infoText.setTextColor(getResources().getColor(R.color.CO3));
            }
            if (rankText != null) {
                rankText.setTextColor(getResources().getColor(R.color.CO3));
            }
            if (rankIcon != null) {
                rankIcon.setImageDrawable(getResources().getDrawable(rankIconRes(index)));
            }
        }
    }

    /**
     * Row for one category tag: rank badge, round icon, tag name and an optional hot label.
     */
    public static class CategoryItem extends LinearLayout implements SkinAware {
        private final ImageView rankIcon;
        private final TextView rankText;
        private final ImageWidget coverImage;
        private final TextView nameText;
        private final TextView hotText;

        private TemplateContainerData<DiscoverCategoryList> template;
        private CategoryTag tag;
        private int index;

        public CategoryItem(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            // Fixed 38dp height, the same value ModuleItem's spacing formula assumes for category
            // rows.
            setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 38)));

            ViewGroup iconLayout = new FrameLayout(context);
            addView(iconLayout, new LinearLayout.LayoutParams(
                    DensityUtils.dip2px(getContext(), 18),
                    DensityUtils.dip2px(getContext(), 18)));

            rankIcon = new ImageView(context);
            FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(
                    DensityUtils.dip2px(getContext(), 17), DensityUtils.dip2px(getContext(), 18));
            iconLayoutParams.gravity = Gravity.CENTER;
            iconLayout.addView(rankIcon, iconLayoutParams);

            rankText = new TextView(context);
            rankText.getPaint().setFakeBoldText(true);
            rankText.setTypeface(SearchTypefaceHolder.getTypeface());
            rankText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // With the switch on, the rank number is centred without font padding, as in BookItem;
            // with it off, it sits 4dp from the top, centred only horizontally.
            if (FeatureSwitch.isEnabled()) {
                rankText.setIncludeFontPadding(false);
                textLayoutParams.gravity = Gravity.CENTER;
            } else {
                textLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 4);
                textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            }
            iconLayout.addView(rankText, textLayoutParams);

            coverImage = new ImageWidget(context);
            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            coverImage.setDefaultDrawable(R.drawable.search_category_default_icon);
            // A 16dp radius on a 32dp square makes the icon round.
            coverImage.setRadius(DensityUtils.dip2px(getContext(), 16));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DensityUtils.dip2px(getContext(), 32),
                    DensityUtils.dip2px(getContext(), 32)
            );
            layoutParams.leftMargin = DensityUtils.dip2px(getContext(), 7);
            addView(coverImage, layoutParams);

            LinearLayout infoLayout = new LinearLayout(context);
            infoLayout.setOrientation(VERTICAL);
            LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            infoLayoutParams.leftMargin = DensityUtils.dip2px(getContext(), 9);
            addView(infoLayout, infoLayoutParams);

            nameText = new TextView(context);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            nameText.setSingleLine(true);
            nameText.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams textLayoutParams2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            infoLayout.addView(nameText, textLayoutParams2);

            hotText = new TextView(context);
            hotText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            hotText.setSingleLine(true);
            hotText.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams infoLayoutParams2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            infoLayoutParams2.topMargin = DensityUtils.dip2px(getContext(), 2);
            infoLayout.addView(hotText, infoLayoutParams2);

            // Opens the tag's schema, then tracks a click with module_name, tag_name and the
            // template's trace parameters. The schema is read before the null check below, so a
            // click expects bind to have set tag.
            setOnClickListener(v -> {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                ServiceLocator.get(SearchSuggestListener.class).onSuggestShow();
                SchemeNavigator.open(tag.getSchema());

                TemplateContainerData<DiscoverCategoryList> templateData = template;
                CategoryTag tagData = tag;
                if (templateData != null && tagData != null) {
                    EventService eventService = ServiceRegistry.get(EventService.class);
                    if (eventService != null) {
                        HashMap<String, String> attrs = new HashMap<>();
                        // module_name is added only when the module's title bar has a non-empty
                        // title.
                        if (templateData.getData() != null && templateData.getData().getTitleBar() != null && !TextUtils.isEmpty(templateData.getData().getTitleBar().getTitle())) {
                            attrs.put("module_name", templateData.getData().getTitleBar().getTitle());
                        }
                        attrs.put("tag_name", tagData.getTagName());
                        Map<String, String> trace = templateData.getUtParams();
                        if (trace != null && trace.size() > 0) {
                            // Trace parameters are added last, so a key they share with
                            // module_name or tag_name replaces that value.
                            attrs.putAll(trace);
                        }
                        String pageName = templateData.getPageKey();
                        // The page key is passed as both page arguments of trackClick.
                        eventService.trackClick(pageName, pageName, "page_search_hot_tag_clk", attrs);
                    }
                }
            });
        }

        /**
         * Reports each tag at most once: the flag is stored on the CategoryTag itself and set
         * before tracking, so it holds across rebinds and also when no EventService is registered.
         */
        public void reportExpose() {
            TemplateContainerData<DiscoverCategoryList> templateData = template;
            CategoryTag tagData = tag;
            if (templateData != null && tagData != null && !tagData.hasExposed()) {
                tagData.setHasExposed(true);
                EventService eventService = ServiceRegistry.get(EventService.class);
                if (eventService != null) {
                    HashMap<String, String> attrs = new HashMap<>();
                    if (templateData.getData() != null && templateData.getData().getTitleBar() != null && !TextUtils.isEmpty(templateData.getData().getTitleBar().getTitle())) {
                        attrs.put("module_name", templateData.getData().getTitleBar().getTitle());
                    }
                    attrs.put("tag_name", tagData.getTagName());
                    Map<String, String> trace = templateData.getUtParams();
                    if (trace != null && trace.size() > 0) {
                        attrs.putAll(trace);
                    }
                    String pageName = templateData.getPageKey();
                    eventService.trackExposure(pageName, pageName, "page_search_hot_tag_expose", attrs);
                }
            }
        }

        /**
         * Same rank rules as BookItem.bind; the hot label is hidden when the tag's hot text is
         * empty.
         */
        public void bind(TemplateContainerData<DiscoverCategoryList> templateContainerData, CategoryTag data, int position) {
            this.template = templateContainerData;
            this.tag = data;
            this.index = position;
            if (data != null) {
                rankText.setText(String.valueOf(position + 1));
                if (position < 3) {
                    rankText.setVisibility(GONE);
                } else {
                    rankText.setVisibility(VISIBLE);
                }
                rankIcon.setImageDrawable(getResources().getDrawable(rankIconRes(position)));

                coverImage.setImageUrl(data.getIcon());
                nameText.setText(data.getTagName());
                if (TextUtils.isEmpty(data.getHot())) {
                    hotText.setVisibility(GONE);
                } else {
                    hotText.setVisibility(VISIBLE);
                    hotText.setText(data.getHot());
                }
            }
            applySkin();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            SkinHelper.registerSkinListener(getContext(), this);
            applySkin();
        }

        @Override
        protected void onDetachedFromWindow() {
            SkinHelper.unregisterSkinListener(getContext(), this);
            super.onDetachedFromWindow();
        }

        @Override
        public void applySkin() {
            if (nameText != null) {
                nameText.setTextColor(getResources().getColor(R.color.CO1));
            }
            if (hotText != null) {
                hotText.setTextColor(getResources().getColor(R.color.CO3));
            }
            if (rankText != null) {
                rankText.setTextColor(getResources().getColor(R.color.CO3));
            }
            if (rankIcon != null) {
                rankIcon.setImageDrawable(getResources().getDrawable(rankIconRes(index)));
            }
        }
    }

    /**
     * Maps a zero-based position to its rank drawable: 0, 1 and 2 each get their own, and every
     * other value, negatives included, gets the fourth.
     */
    static int rankIconRes(int position) {
        return (position == 0) ? R.drawable.search_ic_rank1
                : (position == 1) ? R.drawable.search_ic_rank2
                : (position == 2) ? R.drawable.search_ic_rank3
                : R.drawable.search_ic_rank4;
    }

    @NonNull
    @Override
    public Object getTemplateName() {
        // The container's own name, separate from the three child template names that
        // ModuleAdapter accepts.
        return "NativeDiscoveryModuleList";
    }
}
