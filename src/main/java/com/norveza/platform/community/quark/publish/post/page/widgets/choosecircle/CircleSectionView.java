/*
 * Publish-page row that shows the chosen circle and, below it, a horizontal chip list of that
 * circle's sections. bindCircle is the entry point: it stores the circle and source type and, when
 * HomeSwitch is enabled, sets the title, tips, arrow and section list. In edit mode it treats the
 * circle as fixed. Tapping the row opens the ChooseCircleDialogs picker, whose listener feeds the
 * result back through bindCircle. Tapping the tips icon or description opens a dialog explaining
 * sections. While attached, the view listens for skin changes and recolors itself in applySkin.
 * Clicks and exposures are reported to EventService.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.choosecircle;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.repository.service.CircleSection;
import com.norveza.platform.community.quark.home.HomeSwitch;
import com.norveza.platform.framework.util.AntiFastClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.service.api.EventService;
import app.service.api.LegacyToastService;
import toolbar.UiCallback;
import app.community.skin.CommunitySkin;
import locator.ServiceLocator;
import login.LoginChecker;
import b60.SkinAware;
import stateview.StateView;
import template.TemplateDecorateView;

public class CircleSectionView extends LinearLayout implements SkinAware, View.OnClickListener {

    private ImageView circleIcon;

    private TextView titleView;

    private TextView tipsView;

    private RelativeLayout chooseLayout;

    public void setUiCallback(UiCallback uiCallback) {
    }

    public interface CircleSelectionListener {
    }

    private ImageView arrowIcon;

    private LinearLayout selectionLayout;

    private RecyclerView selectionRecycler;

    private CircleSectionAdapter sectionAdapter;

    private TextView descView;

    private ImageView tipsIcon;

    /**
     * Stored by bindCircle and reused when the picker's listener rebinds. A value of 6 keeps the
     * section list hidden.
     */
    int sourceType;

    private StateView stateView;

    private TemplateDecorateView decorateView;

    /**
     * The circle last passed to bindCircle, or null. It is handed to the picker as the current
     * choice and returned by getSelectCircleInfo.
     */
    private CircleInfo selectedCircle;

    /**
     * Read both by bindCircle and by onClick, so set it before binding; when true, tapping the row
     * only shows a toast.
     */
    private boolean editMode;

    public void setOnCircleSelectionListener(CircleSelectionListener listener) {
    }

    public CircleSectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public CircleSectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircleSectionView(Context context) {
        super(context);
        initView();
    }

    /**
     * Called by every constructor. The layout must be inflated into this view before any
     * findViewById call. applySkin runs at the end so the icons are tinted even before the view is
     * first attached.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.qk_novel_publish_post_circle_layout, this);
        setOrientation(LinearLayout.VERTICAL);

        chooseLayout = findViewById(R.id.circle_choose_ll);
        titleView = findViewById(R.id.circle_title);
        tipsView = findViewById(R.id.circle_tips);
        selectionLayout = findViewById(R.id.circle_selection_ll);
        selectionRecycler = findViewById(R.id.selection_rcv);
        tipsIcon = findViewById(R.id.section_tips);
        descView = findViewById(R.id.section_desc);
        circleIcon = findViewById(R.id.circle_img);
        arrowIcon = findViewById(R.id.circle_jiantou);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        selectionRecycler.setLayoutManager(layoutManager);

        sectionAdapter = new CircleSectionAdapter(getContext());
        selectionRecycler.setAdapter(sectionAdapter);

        // After a chip tap, the list scrolls to that chip and the tap is reported.
        sectionAdapter.setSelectListener(new CircleSectionAdapter.SectionSelectListener() {
            @Override
            public void sectionSelect(CircleSection section, int index, View view) {
                scrollToSectionPosition(index, section);
            }
        });
        // 设置间距
        selectionRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull @NotNull Rect outRect, @NonNull @NotNull View view, @NonNull @NotNull RecyclerView parent, @NonNull @NotNull RecyclerView.State state) {
                RecyclerView.ViewHolder viewHolder = parent.findContainingViewHolder(view);
                int spaceMargin = DensityUtils.dpToPx(getContext(), 8.0F);
                if (viewHolder != null) {
                    outRect.right = spaceMargin;
                }
            }
        });

        // Initial state only; bindCircle sets the list's visibility again later.
        selectionLayout.setVisibility(LoginChecker.isLoggedIn() ? VISIBLE : GONE);

        chooseLayout.setOnClickListener(this);
        tipsIcon.setOnClickListener(this);
        descView.setOnClickListener(this);
        applySkin();
    }

    private void scrollToSectionPosition(int index, CircleSection section) {
        selectionRecycler.smoothScrollToPosition(index);

        ServiceLocator.getService(EventService.class).trackClick(
                "page_new_post",
                "page_new_post",
                "page_new_post_circle_board_clk",
                null
        );
    }

    @Override
    public void onClick(View v) {
        // The entry click is reported on every tap, before the mode and circle are checked.
        if (v == chooseLayout) {
            // 点击选择圈子
            ServiceLocator.getService(EventService.class).trackClick(
                    "page_new_post",
                    "page_new_post",
                    "page_new_post_circle_entry_clk",
                    null
            );
            if (editMode) {
                ServiceLocator.getRequiredService(LegacyToastService.class).showToast("都选完了，你这小机灵鬼");
            } else {
                // The picker opens only when no circle is chosen or the chosen one is editable;
                // otherwise the tap only reports the click.
                if (selectedCircle == null || selectedCircle.isEditable()) {
                    // The picker is built only when AntiFastClickUtils.isFastClick() returns true.
                    if (AntiFastClickUtils.isFastClick()) {
                        ChooseCircleDialogs.ChooseCircleDialogBuilder builder = new ChooseCircleDialogs.ChooseCircleDialogBuilder(getContext());
                        ChooseCircleDialogs.ChooseCircleListener circleListener = new ChooseCircleDialogs.ChooseCircleListener() {
                            @Override
                            public void onSelected(@NonNull CircleInfo circleInfo) {
                                // A circle picked here is marked editable, so the arrow shows and
                                // later taps can reopen the picker.
                                circleInfo.setEditable(true);
                                bindCircle(sourceType, circleInfo);
                            }

                            @Override
                            public void onCleared() {
                                // Binding null resets the row to the placeholder title with tips
                                // and hides the sections.
                                bindCircle(sourceType, null);
                            }
                        };
                        builder.setListener(circleListener);
                        builder.setStateView(stateView);
                        builder.setCircleInfo(selectedCircle);
                        builder.setDecorateView(decorateView);

                        ChooseCircleDialogs.show(builder);
                    }
                }
            }

        } else if (v == tipsIcon || v == descView) {
            // The same isFastClick gate guards the explanatory dialog.
            if (AntiFastClickUtils.isFastClick()) {
                PlatformDialog.Builder builder = new PlatformDialog.Builder(getContext());
                builder.setTitle("版块是什么？");
                builder.setMessage("版块是圈子中的特色内容分类，可以通过版块快速发现感兴趣的内容");
                builder.setRequestCode(1003);
                builder.setPositiveButton("知道了", (dialogInterface, which) -> dialogInterface.dismiss());

                // The image is added only when the skin supplies a non-empty URL.
                String url = CommunitySkin.getDialogImageUrl();
                if (!TextUtils.isEmpty(url)) {
                    builder.setImageUrl(url);
                }
                PlatformDialog dialog = builder.build();
                dialog.show();
            }
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * When HomeSwitch is disabled, this only stores the circle and source type and leaves the
     * views unchanged. Otherwise, the branch depends on editMode, on whether the circle is null,
     * and on whether the circle has both an id and a name.
     */
    public void bindCircle(int sourceType, CircleInfo circleInfo) {
        selectedCircle = circleInfo;
        this.sourceType = sourceType;
        if (HomeSwitch.isEnabled()) {
            if (editMode) {
                // In edit mode, a missing circle, or one without an id or name, hides both the row
                // and the section list.
                if (circleInfo == null) {
                    chooseLayout.setVisibility(GONE);
                    selectionLayout.setVisibility(GONE);
                } else {
                    String circleId = circleInfo.getCircleId();
                    String circleName = circleInfo.getName();

                    if (TextUtils.isEmpty(circleId) || TextUtils.isEmpty(circleName)) {
                        chooseLayout.setVisibility(GONE);
                        selectionLayout.setVisibility(GONE);
                    } else {

                        ServiceLocator.getService(EventService.class).trackExposure(
                                "page_new_post",
                                "page_new_post",
                                "page_new_post_circle_entry_expose",
                                null
                        );

                        List<CircleSection> sections = null;

                        // Source type 6 never shows sections, even when the circle has some.
                        if (sourceType == 6) {
                            sections = null;
                        } else {
                            sections = circleInfo.getCustomSections();
                        }
                        // Sections show only for a logged-in user with a non-empty list, and only
                        // then is the board exposure reported.
                        if (LoginChecker.isLoggedIn() && sections != null && sections.size() > 0) {
                            selectionLayout.setVisibility(VISIBLE);
                            sectionAdapter.setCircleInfo(circleInfo, editMode);

                            ServiceLocator.getService(EventService.class).trackExposure(
                                    "page_new_post",
                                    "page_new_post",
                                    "page_new_post_circle_board_expose",
                                    null
                            );
                        } else {
                            selectionLayout.setVisibility(GONE);
                        }
                        // Edit mode hides the arrow and the tips, in line with onClick, where edit
                        // mode never opens the picker.
                        arrowIcon.setVisibility(GONE);
                        tipsView.setVisibility(GONE);

                        titleView.setText(circleName);
                        titleView.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }
            } else {
                // Outside edit mode, the entry exposure is reported on every bind, including binds
                // with no circle.
                ServiceLocator.getService(EventService.class).trackExposure(
                        "page_new_post",
                        "page_new_post",
                        "page_new_post_circle_entry_expose",
                        null
                );
                // With no circle, the placeholder title is shown in normal weight and the tips
                // appear. The arrow keeps its previous visibility.
                if (circleInfo == null) {
                    titleView.setText("选择圈子");
                    titleView.setTypeface(Typeface.DEFAULT);
                    tipsView.setVisibility(VISIBLE);
                    selectionLayout.setVisibility(GONE);
                } else {
                    String circleId = circleInfo.getCircleId();
                    String circleName = circleInfo.getName();

                    if (TextUtils.isEmpty(circleId) || TextUtils.isEmpty(circleName)) {
                        // A circle without an id or name is shown like no circle, except that the
                        // arrow follows its editable flag.
                        arrowIcon.setVisibility(circleInfo.isEditable() ? VISIBLE : GONE);
                        titleView.setText("选择圈子");
                        titleView.setTypeface(Typeface.DEFAULT);
                        tipsView.setVisibility(VISIBLE);
                        selectionLayout.setVisibility(GONE);
                    } else {
                        //已选择圈子
                        arrowIcon.setVisibility(circleInfo.isEditable() ? VISIBLE : GONE);

                        List<CircleSection> sections = null;

                        // Same source type 6 rule as in edit mode.
                        if (sourceType == 6) {
                            sections = null;
                        } else {
                            sections = circleInfo.getCustomSections();
                        }
                        // Same login and non-empty rule as in edit mode, with the board exposure
                        // reported only when the list is shown.
                        if (LoginChecker.isLoggedIn() && sections != null && sections.size() > 0) {
                            selectionLayout.setVisibility(VISIBLE);
                            sectionAdapter.setCircleInfo(circleInfo, editMode);

                            ServiceLocator.getService(EventService.class).trackExposure(
                                    "page_new_post",
                                    "page_new_post",
                                    "page_new_post_circle_board_expose",
                                    null
                            );
                        } else {
                            selectionLayout.setVisibility(GONE);
                        }
                        // A chosen circle replaces the placeholder: tips hidden, name in bold.
                        tipsView.setVisibility(GONE);
                        titleView.setText(circleName);
                        titleView.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so the view receives skin callbacks
        // only while it is attached.
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public TemplateDecorateView getDecorateView() {
        return decorateView;
    }

    public void setDecorateView(TemplateDecorateView decorateView) {
        this.decorateView = decorateView;
    }

    public StateView getStateView() {
        return stateView;
    }

    public void setStateView(StateView stateView) {
        this.stateView = stateView;
    }

    public CircleInfo getSelectCircleInfo() {
        return selectedCircle;
    }

    /**
     * Re-tints the three icons with lighting filters from the current skin colors. It also rebinds
     * every chip, because the adapter reads its colors during bind.
     */
    @Override
    public void applySkin() {
        tipsIcon.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO3)));
        arrowIcon.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO3)));
        circleIcon.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO1)));
        sectionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach and removed on every detach, so reattaching the view resumes
        // skin updates.
        SkinHelper.registerSkinListener(getContext(), this);
    }


}
