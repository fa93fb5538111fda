/*
 * Builds a two-option picker for list style or drawer style inside this layout and shows it in a
 * platform dialog; showModeSettingDialog does all the work. The starting choice comes from
 * SyqStyleHelper.isFeedStyle() and is recorded only by which selector group is visible. Two local
 * runnables keep the selection backgrounds and the alphas in step with the skin. Tapping either
 * option or its label reports the mode, closes the dialog, stores the choice under
 * "customFeedStyle" (2 for list, 1 for drawer) and sends a BookKey event through the given
 * dispatcher.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.dialog.PlatformDialog;
import com.uc.application.novel.bookshelf.base.BookKey;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.home.data.repository.SyqStyleHelper;
import bookshelf.stat.BookShelfStatHelper;
import fv2.KeyValueStore;
import ui.drawable.ShapeDrawables;

/**
 * Holds no state of its own: the constructors only pass through to ConstraintLayout, and the
 * dialog content is built when showModeSettingDialog is called.
 */
public class BookShelfModeSettingView extends ConstraintLayout {

    public BookShelfModeSettingView(@NonNull Context context) {
        this(context, null);
    }

    public BookShelfModeSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookShelfModeSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns at once on a null dispatcher, because both click handlers send their event through
     * it. The layout is inflated with this view as its root, so the returned view is this
     * ConstraintLayout and each ID is found among its children.
     */
    public void showModeSettingDialog(LifecycleDispatcher dispatcher) {
        if (dispatcher == null) {
            return;
        }
        // The skin context makes the layout and the CO1 color below resolve against the current
        // skin.
        Context context = SkinHelper.getSkinContext(getContext());
        View view = LayoutInflater.from(context).inflate(R.layout.novel_bookshelf_mode_setting_layout, this);
        View modeList = view.findViewById(R.id.mode_list);
        View modeDrawer = view.findViewById(R.id.mode_drawer);
        View modeListBg = view.findViewById(R.id.mode_list_select_bg);
        View modeDrawerBg = view.findViewById(R.id.mode_drawer_select_bg);
        ImageView modeListIndicator = view.findViewById(R.id.mode_list_select_indicator);
        ImageView modeDrawerIndicator = view.findViewById(R.id.mode_drawer_select_indicator);
        View groupListSelector = view.findViewById(R.id.group_list_selector);
        View groupDrawerSelector = view.findViewById(R.id.group_drawer_selector);

        // Feed style selects the list option and any other style selects the drawer option.
        // Exactly one selector group is visible at a time, and the alpha runnable reads that
        // visibility.
        if (SyqStyleHelper.isFeedStyle()) {
            groupListSelector.setVisibility(View.VISIBLE);
            groupDrawerSelector.setVisibility(View.GONE);
        } else {
            groupListSelector.setVisibility(View.GONE);
            groupDrawerSelector.setVisibility(View.VISIBLE);
        }
        // Visibility must be set before this runs, since alpha is derived from it. In dark mode
        // the chosen option is drawn at 0.8 and the other at 0.4. In light mode the options and
        // indicators go back to 1, and so do the selectors.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (SkinHelper.isDarkSkin(getContext())) {
                    modeList.setAlpha(groupListSelector.getVisibility() == VISIBLE ? 0.8f : 0.4f);
                    groupListSelector.setAlpha(groupListSelector.getVisibility() == VISIBLE ? 0.8f : 0.4f);
                    modeListIndicator.setAlpha(groupListSelector.getVisibility() == VISIBLE ? 0.8f : 0.4f);
                    modeDrawer.setAlpha(groupDrawerSelector.getVisibility() == VISIBLE ? 0.8f : 0.4f);
                    groupDrawerSelector.setAlpha(groupDrawerSelector.getVisibility() == VISIBLE ? 0.8f : 0.4f);
                    modeDrawerIndicator.setAlpha(groupDrawerSelector.getVisibility() == VISIBLE ? 0.8f : 0.4f);
                } else {
                    modeList.setAlpha(1f);
                    groupListSelector.setAlpha(1f);
                    modeListIndicator.setAlpha(1f);
                    modeDrawer.setAlpha(1f);
                    groupDrawerSelector.setAlpha(1f);
                    modeDrawerIndicator.setAlpha(1f);
                }
            }
        };
        // Passed to the dialog builder together with the custom view. It paints the selection
        // backgrounds and then applies the alpha rule, so both follow the skin the view is drawn
        // with.
        Runnable bgRunnable = new Runnable() {
            @Override
            public void run() {
                // A single drawable, built from skin color CO1, is set on both option backgrounds,
                // so they share one instance.
                GradientDrawable gradientDrawable = ShapeDrawables.createStrokedRoundRect(0, context.getResources().getColor(R.color.CO1), 2.0F, 12.0F);
                modeListBg.setBackground(gradientDrawable);
                modeDrawerBg.setBackground(gradientDrawable);
                runnable.run();
            }
        };
        // The dialog gets a fixed title and this view as its body; the listeners below capture the
        // built dialog so each tap can dismiss it.
        PlatformDialog.Builder builder = new PlatformDialog.Builder(SkinHelper.getSkinContext(getContext()));
        builder.setTitle("书友圈展示设置");
        builder.setCustomView(view, bgRunnable);
        PlatformDialog dialog = builder.build();
        dialog.show();


        // The selector is moved and the alpha reapplied before dismissing. The stored value 2 and
        // the BookKey "useFeedStyle" go out only after the dialog is closed.
        View.OnClickListener listClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BookShelfStatHelper.reportChangeCircleMode(2);
                groupListSelector.setVisibility(View.VISIBLE);
                groupDrawerSelector.setVisibility(View.GONE);
                runnable.run();
                dialog.dismiss();
                KeyValueStore.putInt("customFeedStyle", 2);
                BookKey bookKey = new BookKey("useFeedStyle");
                dispatcher.dispatchEvent(bookKey);
            }
        };
        // Mirrors the list handler: mode 1 is reported and stored, and a BookKey named
        // "useSheetStyle" is dispatched.
        View.OnClickListener drawerClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookShelfStatHelper.reportChangeCircleMode(1);
                groupListSelector.setVisibility(View.GONE);
                groupDrawerSelector.setVisibility(View.VISIBLE);
                runnable.run();
                dialog.dismiss();

                KeyValueStore.putInt("customFeedStyle", 1);
                BookKey bookKey = new BookKey("useSheetStyle");
                dispatcher.dispatchEvent(bookKey);
            }
        };
        // Each option block and its text label share one listener, so a tap on either makes the
        // same choice.
        view.findViewById(R.id.mode_list).setOnClickListener(listClick);
        view.findViewById(R.id.mode_list_text).setOnClickListener(listClick);
        view.findViewById(R.id.mode_drawer).setOnClickListener(drawerClick);
        view.findViewById(R.id.mode_drawer_text).setOnClickListener(drawerClick);
    }
}
