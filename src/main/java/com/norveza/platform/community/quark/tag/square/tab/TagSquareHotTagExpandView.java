/*
 * Header area of the tag square's hot tags that lets the user pick a gender filter. setExpandData
 * reads a remote config switch and per-user shared preferences: while the per-user shown flag is
 * unset it displays the horizontal list of gender options and records an exposure event, otherwise
 * it shows a collapsed label naming the saved choice. onLayout caches the list's measured width,
 * which collapseExpandList animates down to zero before the label appears. Background, icon, label
 * arrow and divider colors are reapplied in onThemeChanged on attach and whenever the skin
 * changes.
 */
package com.norveza.platform.community.quark.tag.square.tab;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.tag.square.repository.model.TagCategoryResponse;
import com.norveza.platform.community.quark.tag.square.repository.model.TagSquareGenderInfo;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.TextWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config3.ConfigReader;
import app.service.api.EventService;
import locator.ServiceLocator;
import b60.SkinAware;

/**
 * 标签广场热门标签展开区域
 */
public class TagSquareHotTagExpandView extends ConstraintLayout implements SkinAware {
    private final Context context;

    private ImageWidget hotTagIcon;

    ListWidget<TagSquareGenderInfo> expandList;
    private GenderAdapter adapter;
    TextWidget contractView;
    private View dividerView;
    /**
     * Starts empty and is handed to the adapter at construction; setExpandData later points this
     * field at the response's list, and the adapter only sees that list when updateGenderList is
     * called.
     */
    List<TagSquareGenderInfo> genderList = new ArrayList<>();

    /**
     * Last measured width of the option list, refreshed on every layout; zero means
     * collapseExpandList skips the animation.
     */
    private int expandWidth;

    /**
     * Holds the most recent collapse animation; each collapse replaces it with a new set.
     */
    private AnimatorSet expandAnimator;

    public TagSquareHotTagExpandView(@NonNull Context context) {
        this(context, null);
    }

    public TagSquareHotTagExpandView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagSquareHotTagExpandView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Inflates the layout into this view itself, so the findViewById calls below search its
        // inflated children.
        inflate(context, R.layout.qk_tag_square_page_hot_tag_expand_layout, this);

        hotTagIcon = findViewById(R.id.iv_hot_tag_icon);
        expandList = findViewById(R.id.rv_hot_tag_expand);

        // 同时设置LayoutManager和适配器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        expandList.setLayoutManager(linearLayoutManager);
        adapter = new GenderAdapter(context, genderList);
        expandList.setAdapter(adapter);

        contractView = findViewById(R.id.tv_hot_tag_contract);
        // Taps on the collapsed label go to GenderMenuClickListener, which is given this view.
        contractView.setOnClickListener(new GenderMenuClickListener(this));

        dividerView = findViewById(R.id.v_line_expand);
    }

    // 将性别列表宽度动画收起到0，结束后显示收起态的文案
    static void collapseExpandList(TagSquareHotTagExpandView view) {
        // Width comes from the last layout; if the list was never laid out or measured zero, the
        // else branch swaps visibility without animating.
        int width = view.expandWidth;
        if (width > 0 && view.expandList != null) {
            // For example a 300 px list animates from 300 to 0 over 240 ms, starting slow and
            // accelerating; WidthUpdateListener receives each animated value and
            // AnimationEndListener the end of the set.
            ValueAnimator widthAnimator = ValueAnimator.ofFloat(width, 0.0f);
            widthAnimator.addUpdateListener(new WidthUpdateListener(view));
            view.expandAnimator = new AnimatorSet();
            view.expandAnimator.setTarget(view.expandList);
            view.expandAnimator.setDuration(240L);
            view.expandAnimator.setInterpolator(new AccelerateInterpolator());
            view.expandAnimator.play(widthAnimator);
            view.expandAnimator.start();
            view.expandAnimator.addListener(new AnimationEndListener(view));
        } else {
            if (view.expandList != null) {
                view.expandList.setVisibility(GONE);
            }
            if (view.contractView != null) {
                view.contractView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Same visibility swap as the non-animated branch of collapseExpandList: hide the list and
     * show the collapsed label, each only if present.
     */
    static void showContractView(TagSquareHotTagExpandView view) {
        if (view.expandList != null) {
            view.expandList.setVisibility(GONE);
        }
        if (view.contractView != null) {
            view.contractView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach ties the skin listener to the window
        // lifetime; onThemeChanged then runs once so a skin changed while detached is applied.
        SkinHelper.registerSkinListener(getContext(), this);
        onThemeChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (expandList != null) {
            // Cached after each layout for collapseExpandList to use as the animation's start
            // width.
            expandWidth = expandList.getMeasuredWidth();
        }
    }

    /**
     * A null response or missing child views leave the view unchanged.
     */
    public void setExpandData(TagCategoryResponse tagCategoryResponse) {
        if (tagCategoryResponse == null) {
            return;
        }
        if (expandList == null || contractView == null) {
            return;
        }

        // The config switch defaults to off; when off, both the list and the label are hidden.
        boolean isShow = ConfigReader.getBoolean("isCommunityTagSquareGenderShow", false);
        if (isShow) {
            genderList = tagCategoryResponse.getGenderArray();
            // An absent or empty gender list returns early, leaving visibility as it was.
            if (genderList == null || genderList.isEmpty()) {
                return;
            }
            // Preference keys are suffixed with the current user id, so the shown flag and the
            // saved choice are kept per account.
            String key = "getHasShowGenderMenuKey_" + ServiceLocator.requireService(AccountManagerApi.class).getUserId();
            if (SharedPrefsUtil.getBoolean2("SpTagSquareGender", key, false)) {
                expandList.setVisibility(GONE);
                contractView.setVisibility(VISIBLE);
                String genderValueKey = "getGenderMenuChosenValueKey_" + ServiceLocator.requireService(AccountManagerApi.class).getUserId();
                // Falls back to key 3 when no choice is saved; the first option whose key matches
                // labels the collapsed view, and with no match the label keeps its previous text.
                int genderValue = SharedPrefsUtil.getInt2("SpTagSquareGender", genderValueKey, 3);
                for (TagSquareGenderInfo genderInfo : genderList) {
                    if (genderInfo.getKey() == genderValue) {
                        contractView.setText(genderInfo.getValue());
                        break;
                    }
                }
            } else {
                expandList.setVisibility(VISIBLE);
                EventService eventService = ServiceLocator.getService(EventService.class);
                String key2 = "getGenderChosenNameValueKey_" + ServiceLocator.requireService(AccountManagerApi.class).getUserId();
                // The exposure event carries the saved option name, or 全部 when none is saved.
                String genderValueName = SharedPrefsUtil.getString3("SpTagSquareGender", key2, "全部");
                HashMap<String, String> params = new HashMap<>();
                params.put("tab_name", genderValueName);
                eventService.trackExposure("page_tag_list", "page_tag_list", "page_tag_list_gender_tab_expose", params);
                contractView.setVisibility(GONE);
                // Checking the decoration count keeps repeated calls from stacking extra spacing
                // between items.
                if (expandList.getItemDecorationCount() == 0) {
                    expandList.addSpacing(0, 6, false);
                }
                if (adapter != null) {
                    // The adapter holds its own list reference, so it must be given the new list
                    // here to show it.
                    adapter.updateGenderList(genderList);
                }
            }
        } else {
            expandList.setVisibility(GONE);
            contractView.setVisibility(GONE);
        }
    }

    /**
     * Callback for a chosen option, receiving its key and display text.
     */
    public interface OnItemClickListener {
        void onItemClick(int genderKey, String genderValue);
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onThemeChanged() {
        // Day mode: a top-to-bottom gradient with a 1 dp stroke, top corners rounded 12 dp and
        // bottom corners square; the radii array holds x and y pairs for top-left, top-right,
        // bottom-right and bottom-left.
        if (!SkinHelper.isNightMode(getContext())) {
            int startColor = Color.parseColor("#F1F4FF");
            int endColor = Color.parseColor("#FFFFFF");
            GradientDrawable shapeDrawable = SkinHelper.createShapedGradient(startColor, endColor, GradientDrawable.RECTANGLE, GradientDrawable.LINEAR_GRADIENT, GradientDrawable.Orientation.TOP_BOTTOM);
            shapeDrawable.setStroke(DensityUtils.dip2px(getContext(), 1f), Color.parseColor("#FFFFFF"));
            shapeDrawable.setCornerRadii(new float[] {DensityUtils.dip2px(getContext(), 12), DensityUtils.dip2px(getContext(), 12),
                    DensityUtils.dip2px(getContext(), 12), DensityUtils.dip2px(getContext(), 12),
                    0, 0, 0, 0});
            shapeDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            setBackground(shapeDrawable);
        } else {
            // Night mode: a solid rounded rectangle with 8 dp on every corner.
            int color = Color.parseColor("#0C0C0C");
            int radius = DensityUtils.dip2px(getContext(), 8);
            Drawable shapeDrawable = SkinHelper.createRoundRectDrawable(color, radius, radius, radius, radius);
            this.setBackground(shapeDrawable);
        }

        if (hotTagIcon != null) {
            if (!SkinHelper.isNightMode(getContext())) {
                // The hot tag icon loads a separate image for day and for night.
                hotTagIcon.setImageUrl("https://images.example/s/uae/g/62/novel/tag_square_hot_tag_icon_day.png");
            } else {
                hotTagIcon.setImageUrl("https://images.example/s/uae/g/62/novel/tag_square_hot_tag_icon_night.png");
            }
        }

        if (contractView != null) {
            contractView.setTextColor(getContext().getResources().getColor(R.color.CO3));
            Drawable di = getResources().getDrawable(R.drawable.tag_square_hot_tag_arrow_down);
            // Bounds must be set before setCompoundDrawables, which draws the drawable at its own
            // bounds; here 10 by 10 dp.
            di.setBounds(0, 0, DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 10));
            // Multiplying by black zeroes the arrow's RGB and adding CO3 then tints it fully to
            // that color while keeping its alpha.
            di.setColorFilter(new LightingColorFilter(Color.BLACK, getResources().getColor(R.color.CO3)));
            contractView.setCompoundDrawables(null, null, di, null);
        }

        if (dividerView != null) {
            dividerView.setBackgroundColor(getContext().getResources().getColor(R.color.CO5));
        }
    }

    /**
     * 性别选择器 Adapter
     */
    public class GenderAdapter extends RecyclerView.Adapter {
        /** The view this adapter belongs to, for the option click listeners. */
        final TagSquareHotTagExpandView owner = TagSquareHotTagExpandView.this;
        private Context context;
        private List<TagSquareGenderInfo> genderList;

        /**
         * Stores the list reference as given, so it shares the view's initial genderList until
         * updateGenderList swaps it.
         */
        public GenderAdapter(Context context, List<TagSquareGenderInfo> genderList) {
            this.context = context;
            this.genderList = genderList;
        }

        @Override
        public int getItemCount() {
            // A null list counts as no rows.
            int defaultCount = 0;
            if (genderList == null) {
                return defaultCount;
            }
            return genderList.size();
        }

        public void updateGenderList(List<TagSquareGenderInfo> genderList) {
            this.genderList = genderList;
            // notifyDataSetChanged rebinds every row since the whole list may have changed.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            GenderViewHolder genderViewHolder = (GenderViewHolder) holder;
            // A null entry returns early, leaving the row as it was bound before.
            TagSquareGenderInfo genderInfo = genderList.get(position);
            if (genderInfo == null) {
                return;
            }

            int key = genderInfo.getKey();
            String value = genderInfo.getValue();

            TextWidget textWidget = (TextWidget) genderViewHolder.itemView;
            textWidget.setText(value);
            // Each bind attaches a fresh GenderOptionClickListener holding this adapter and the
            // option's text and key, replacing the one from the row's earlier use.
            genderViewHolder.itemView.setOnClickListener(new GenderOptionClickListener(this, value, key));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row is a TagSquareHotTagExpandItemView whatever the viewType, since the
            // adapter defines only one row type.
            TextWidget textWidget = new TagSquareHotTagExpandItemView(context);
            return new GenderViewHolder(textWidget);
        }

        public class GenderViewHolder extends RecyclerView.ViewHolder {

            public GenderViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
